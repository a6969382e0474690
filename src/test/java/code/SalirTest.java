package code;

import static code.Emulador.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

/** Job 12: Salir. */
public class SalirTest {

    static boolean hiloDelJuego() {
        for (StackTraceElement[] pila : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : pila) {
                if (e.getClassName().equals("code.juegoCanvas") && e.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void salirCierraElRegistroYTerminaElHilo() throws Exception {
        arrancar();
        esperar(SalirTest::hiloDelJuego);
        assertTrue(hiloDelJuego());
        RecordStore rs = (RecordStore) campo(midlet, "rs");
        elegir(5);
        esperar(() -> !hiloDelJuego());
        assertFalse(hiloDelJuego());
        try {
            rs.getNumRecords();
            fail("el registro sigue abierto");
        } catch (RecordStoreNotOpenException e) {
        }
    }
}
