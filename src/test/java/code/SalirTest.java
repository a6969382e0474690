/*
 * Checks that choosing Salir, menu index 5, ends the game's loop thread and closes the record
 * store, which then throws RecordStoreNotOpenException.
 */
package code;

import static code.Emulador.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

/** Salir. */
public class SalirTest {

    @Test
    public void salirCierraElRegistroYTerminaElHilo() throws Exception {
        arrancar();
        // The loop thread may not have started yet when arrancar returns.
        esperar(() -> hilosDelJuego() > 0);
        assertEquals(1, hilosDelJuego());
        // The store is kept before exiting so it can be probed afterwards.
        RecordStore rs = (RecordStore) campo(midlet, "rs");
        elegir(5);
        esperar(() -> hilosDelJuego() == 0);
        assertEquals(0, hilosDelJuego());
        try {
            rs.getNumRecords();
            fail("el registro sigue abierto");
        } catch (RecordStoreNotOpenException e) {
        }
    }
}
