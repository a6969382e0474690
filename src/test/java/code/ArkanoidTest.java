/*
 * Checks the main menu of the MIDlet running in headless MicroEmulator: its six entries, the score
 * read back from the "puntaje" record store by startApp, and the Record and Acerca De screens
 * returning to the menu on SOFT2. The setup pauses the shared MIDlet and waits for the display to
 * settle before every test reads pantalla().
 */
package code;

import static code.Emulador.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

/** The start, Record and Acerca De. */
public class ArkanoidTest {

    @Before
    public void alMenu() throws Exception {
        // arrancar boots the emulator only the first time, so every test class shares one MIDlet;
        // pauseApp puts it in the state these tests expect.
        arrancar().pauseApp();
        // Without this wait, screen changes queued by pauseApp could still be pending when the
        // test reads the current screen.
        atender();
    }

    @Test
    public void arrancaConElMenuYLeeElRecordGuardado() throws Exception {
        List menu = (List) pantalla();
        assertEquals("Markanoid", menu.getTitle());
        String[] esperadas = {"Jugar", "Reiniciar", "opciones", "Record", "Acerca De", "Salir"};
        assertEquals(esperadas.length, menu.size());
        for (int i = 0; i < esperadas.length; i++) {
            assertEquals(esperadas[i], menu.getString(i));
        }

        // The false flag opens the store without creating it; record 1 is then written or
        // overwritten with the ASCII digits "120".
        RecordStore rs = RecordStore.openRecordStore("puntaje", false);
        byte[] digitos = "120".getBytes();
        if (rs.getNumRecords() == 0) {
            rs.addRecord(digitos, 0, digitos.length);
        } else {
            rs.setRecord(1, digitos, 0, digitos.length);
        }
        midlet.startApp(); // como al volver de pauseApp
        // 120 comes from parsing the digit bytes written above.
        assertEquals(120, Arkanoid.highscore);
        // The sleep lets the game thread start; exactly one thread means the second startApp did
        // not add another loop.
        Thread.sleep(300);
        assertEquals(1, hilosDelJuego());
    }

    @Test
    public void recordMuestraElPuntajeYVuelveAlMenu() throws Exception {
        // Only the static field is set, so the alert's text comes from it and not from the store.
        Arkanoid.highscore = 75;
        // Index 3 is "Record" in the order checked at the top of the first test.
        elegir(3);
        Alert alerta = (Alert) pantalla();
        assertEquals("PUNTAJE RECORD", alerta.getTitle());
        assertEquals("Mayor record registrado: 75", alerta.getString());
        pulsar(ButtonName.SOFT2);
        assertSame(campo(midlet, "menu"), pantalla());
    }

    @Test
    public void acercaDeMuestraElFormularioYMenuVuelve() throws Exception {
        elegir(4);
        assertTrue(pantalla() instanceof Form);
        assertEquals("Acerca de Markanoid", pantalla().getTitle());
        pulsar(ButtonName.SOFT2);
        assertSame(campo(midlet, "menu"), pantalla());
    }
}
