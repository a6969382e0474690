/*
 * Drives the game canvas through its own loop thread, checking the board, items, lives, levels and
 * the Jugar, Reiniciar and opciones menu entries. One canvas is shared across tests: the class
 * setup shortens ticks and makes randomness fixed, and the per-test setup pauses the loop and
 * resets paddle, items, timer, board and speed. A typical test sets private fields with poner,
 * resumes with desPausar, polls with esperar for up to about 10 seconds, then pauses with detener
 * before asserting, so the loop does not change values mid-check.
 */
package code;

import static code.Emulador.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

/** Jugar, the board, items, lives, levels, Menu, Reiniciar and opciones, through the game's own loop. */
public class JuegoTest {
    static juegoCanvas juego;
    Paleta paleta;
    Pelota[] pelota;
    Bloque[] bloque;
    Item[] item;

    @BeforeClass
    public static void arrancarJuego() {
        // Set before arrancar so the game uses it from the start; with 50 the "Lento." speed gives
        // 100 ms and PLUMA gives 0.
        Arkanoid.defDelay = 50; // ticks cortos; "Rapido." da 0
        arrancar();
        juego = juego();
        // sin items al azar: cada golpe cae en los 20 casos que no crean nada
        poner(juego, "random", new Random() {
            // Returning the top of every range makes each random draw fixed, so tests are
            // repeatable.
            public int nextInt(int n) {
                return n - 1;
            }
        });
    }

    @Before
    public void tableroNuevo() throws Exception {
        // Fields are only changed after the loop is paused, so the loop thread does not race with
        // the setup.
        detener();
        paleta = (Paleta) campo(juego, "paleta");
        pelota = (Pelota[]) campo(juego, "pelota");
        bloque = (Bloque[]) campo(juego, "bloque");
        item = (Item[]) campo(juego, "item");
        juego.desactivarItems();
        // A leftover item timer from an earlier test could otherwise count down later and change
        // delay mid-test.
        poner(juego, "timer", 0);
        paleta.setEstado(Paleta.CHICO);
        // Tests rely on the paddle starting at x 24, as the arrow test checks movement away from
        // it.
        paleta.getSprite().setPosition(24, 112);
        juego.reiniciar();
        ((javax.microedition.lcdui.List) campo(midlet, "velocidad")).setSelectedIndex(1, true);
        // The list selection and the game's speed are set together so the menu and the loop agree
        // on speed 1.
        juego.setVelocidad(1);
    }

    /**
     * Later checks on Bloque.numBloques then count only the blocks a test places or a new level
     * builds.
     */
    void quitarBloques() {
        for (Bloque b : bloque) {
            if (b.isActivo()) {
                b.desactivar();
            }
        }
    }

    /**
     * Reads a private int field of the canvas, unboxed from the reflected Integer.
     */
    int entero(String nombre) {
        return (Integer) campo(juego, nombre);
    }

    @Test
    public void jugarSigueElJuegoPausadoYEmpiezaDeNuevoSiSePerdio() throws Exception {
        poner(juego, "puntos", 40);
        elegir(0);
        assertSame(juego, pantalla());
        assertFalse((Boolean) campo(juego, "pausa"));
        assertEquals(40, juego.getPuntos());

        detener();
        poner(juego, "perdio", true);
        poner(juego, "nivel", 2);
        elegir(0);
        assertFalse((Boolean) campo(juego, "pausa"));
        assertFalse(juego.perdio());
        assertEquals(0, juego.getPuntos());
        assertEquals(1, juego.getNivel());
        assertEquals(24, Bloque.numBloques);
    }

    @Test
    public void reiniciarEmpiezaEnElNivelUno() throws Exception {
        poner(juego, "puntos", 40);
        poner(juego, "vida", 0);
        poner(juego, "nivel", 2);
        // A second ball is added first so the test can see Reiniciar remove it again.
        juego.calcularItem(Item.PELOTA, 0);
        elegir(1);
        assertFalse(pelota[1].isActivo());
        assertEquals(1, Pelota.numPelotas);
        assertSame(juego, pantalla());
        assertFalse((Boolean) campo(juego, "pausa"));
        assertEquals(0, juego.getPuntos());
        // Reiniciar restores two lives even though vida was set to 0.
        assertEquals(2, entero("vida"));
        assertEquals(1, juego.getNivel());
        assertEquals(24, Bloque.numBloques);
    }

    @Test
    public void lasFlechasMuevenLaPaletaYFireLanzaLaPelota() throws Exception {
        elegir(0);
        pulsar(ButtonName.RIGHT);
        // Polling first, then the sleep, lets the emulator's delayed key release happen before x
        // is read.
        esperar(() -> paleta.getX() > 24);
        Thread.sleep(300); // el emulador suelta la tecla 50 ms despues
        int x = paleta.getX();
        assertTrue(x > 24);
        pulsar(ButtonName.LEFT);
        esperar(() -> paleta.getX() < x);
        detener();
        assertTrue(paleta.getX() < x);
        // Moving left while paused as waiting ball keeps it 16 px right of the paddle's x.
        assertEquals(paleta.getX() + 16, pelota[0].getX()); // la pelota que espera va con ella

        elegir(0);
        int xLanzada = pelota[0].getX();
        pulsar(ButtonName.SELECT);
        esperar(() -> pelota[0].getY() < 60);
        // After the launch pelotaMovil is false; the lost-life test shows it true again once a new
        // ball waits on the paddle.
        assertFalse((Boolean) campo(juego, "pelotaMovil"));
        assertTrue(pelota[0].getY() < 60);
        assertTrue(pelota[0].getX() > xLanzada); // sale hacia arriba y a la derecha
    }

    @Test
    public void losGolpesRompenBloquesYSumanPuntos() throws Exception {
        quitarBloques();
        // The violet block sits straight above the ball's x of 38, while the red one at x 100
        // stays out of its path and must survive.
        bloque[0].activar(30, 40, Bloque.VIOLETA);
        bloque[1].activar(100, 0, Bloque.ROJO);
        poner(juego, "pelotaMovil", false);
        pelota[0].getSprite().setPosition(38, 60);
        poner(pelota[0], "hspeed", 0);
        // With hspeed 0 the ball goes straight up and hits the violet block from below.
        poner(pelota[0], "vspeed", -5);
        // Starting the streak at 4 means the one block hit before the ball returns brings it to
        // the 5 that the paddle pays.
        poner(juego, "bonus", 4);
        juego.desPausar();

        // el punto se cuenta con el tipo que queda tras el golpe: VROTO, (3 + 1) * 5
        esperar(() -> juego.getPuntos() != 0);
        assertEquals(20, juego.getPuntos());
        assertTrue(bloque[0].isActivo());
        assertEquals(Bloque.VROTO, bloque[0].getSprite().getFrame());
        // la paleta paga la racha de 5 golpes: 25
        esperar(() -> juego.getPuntos() > 20 + 25);
        // Total is 65: first hit 20, paddle streak 25, and a second hit on the damaged block worth
        // 20 again.
        assertEquals(20 + 25 + 20, juego.getPuntos());
        esperar(() -> !bloque[0].isActivo());
        // Only the red block remains after the violet one breaks.
        assertEquals(1, Bloque.numBloques);
    }

    @Test
    public void laVelocidadElegidaQuedaYVuelveTrasUnItem() throws Exception {
        elegir(2);
        javax.microedition.lcdui.List velocidad = (javax.microedition.lcdui.List) pantalla();
        assertEquals("Velocidad de Juego", velocidad.getTitle());
        // Index 2 is "Lento.", which the delay check below shows as defDelay + 50, that is 100 ms.
        velocidad.setSelectedIndex(2, true); // "Lento."
        pulsar(ButtonName.SOFT2);
        assertSame(campo(midlet, "menu"), pantalla());
        elegir(0);
        // The ball at y 108 rests on the paddle at y 112, the same height the bounce test expects,
        // so at least one tick has run at the new speed.
        esperar(() -> pelota[0].getY() == 108);
        detener();
        assertEquals(Arkanoid.defDelay + 50L, campo(juego, "delay"));

        juego.calcularItem(Item.PLUMA, 0);
        juego.desPausar();
        // Both conditions are awaited because the timer reaching 0 and delay leaving the fast
        // value of 0 may land on different ticks.
        esperar(() -> entero("timer") == 0 && !campo(juego, "delay").equals(Arkanoid.defDelay - 50L));
        detener();
        // After the item ends the delay returns to the chosen "Lento." 100, not to defDelay.
        assertEquals(Arkanoid.defDelay + 50L, campo(juego, "delay"));
    }

    @Test
    public void unaTeclaBlandaVuelveAlMenuYGuardaSoloUnNuevoRecord() throws Exception {
        RecordStore rs = (RecordStore) campo(midlet, "rs");
        // Snapshot of record 1, or null if the store is empty, to prove the first two cases write
        // nothing.
        byte[] antes = rs.getNumRecords() == 0 ? null : rs.getRecord(1);
        Arkanoid.highscore = 50;
        // {perdio, puntos, tecla, record}: sin perder; perdido sin superar el record; perdido y lo supera
        Object[][] casos = {
            {false, 80, ButtonName.SOFT1, 50}, {true, 40, ButtonName.SOFT2, 50}, {true, 120, ButtonName.SOFT1, 120}};
        for (Object[] c : casos) {
            elegir(0);
            poner(juego, "perdio", c[0]);
            poner(juego, "puntos", c[1]);
            pulsar((ButtonName) c[2]);
            // A second wait covers screen changes queued by the key handler itself.
            atender();
            assertSame(campo(midlet, "menu"), pantalla());
            assertTrue((Boolean) campo(juego, "pausa"));
            // Only the third case, a lost game with 120 over a record of 50, raises the record.
            assertEquals(c[3], Arkanoid.highscore);
            if (c[3].equals(50)) {
                assertArrayEquals(antes, rs.getNumRecords() == 0 ? null : rs.getRecord(1));
            }
        }
        // The new record is stored as its ASCII digits.
        assertArrayEquals(new byte[]{'1', '2', '0'}, rs.getRecord(1));
    }

    @Test
    public void unItemAtrapadoActua() throws Exception {
        int vida = entero("vida");
        // The heart starts 20 px above the paddle and 12 px in from its left edge, so it falls
        // onto it.
        item[0].activar(paleta.getX() + 12, paleta.getY() - 20, Item.CORAZON);
        juego.desPausar();
        esperar(() -> !item[0].isActivo());
        assertEquals(vida + 1, entero("vida"));
        // Catching it adds a life and 10 points on top of the 0 left by the setup.
        assertEquals(10, juego.getPuntos());
    }

    @Test
    public void cadaItemTieneSuEfecto() {
        // calcularItem is called directly on the paused game, so no loop tick runs between the
        // checks.
        juego.calcularItem(Item.MONEDA, 0);
        assertEquals(100, juego.getPuntos());
        juego.calcularItem(Item.PELOTA, 0);
        assertEquals(2, Pelota.numPelotas);
        assertTrue(pelota[1].isActivo());
        juego.calcularItem(Item.RELOJ, 0);
        // With defDelay 50, RELOJ makes the delay 100 and starts a 60-tick timer.
        assertEquals(Arkanoid.defDelay + 50L, campo(juego, "delay"));
        assertEquals(60, entero("timer"));
        juego.calcularItem(Item.PLUMA, 0);
        // PLUMA then gives 50 - 50 = 0, overriding RELOJ's delay.
        assertEquals(Arkanoid.defDelay - 50L, campo(juego, "delay"));
        juego.calcularItem(Item.AGRANDAR, 0);
        assertEquals(Paleta.GRANDE, paleta.getEstado());
        juego.calcularItem(Item.ACHICAR, 0);
        assertEquals(Paleta.CHICO, paleta.getEstado());
        // The running total after all six items is 230.
        assertEquals(100 - 25 + 125 + 10 + 20, juego.getPuntos());
    }

    @Test
    public void sinPelotasSePierdeUnaVidaYLuegoElJuego() throws Exception {
        // A thread-safe list because the loop thread adds strings while the test thread reads
        // them.
        final List<String> escritos = new CopyOnWriteArrayList<String>();
        // The font subclass records every text the loop draws, so the game-over screen can be
        // checked.
        poner(juego, "fuente", new MiFuente("/letras.png") {
            public void escribir(Graphics g, int x, int y, String texto) {
                escritos.add(texto);
                super.escribir(g, x, y, texto);
            }
        });
        poner(juego, "vida", 1);
        // Five points above the record, so losing must show "Nuevo Record".
        poner(juego, "puntos", Arkanoid.highscore + 5);
        // With the only ball gone and one life left, the loop takes a life and puts a new ball on
        // the paddle.
        pelota[0].desactivar();
        juego.desPausar();
        esperar(() -> entero("vida") == 0);
        assertEquals(0, entero("vida"));
        assertEquals(1, Pelota.numPelotas);
        assertTrue((Boolean) campo(juego, "pelotaMovil"));

        detener();
        // Losing the ball again with no lives left ends the game.
        pelota[0].desactivar();
        juego.desPausar();
        esperar(() -> escritos.contains("Nuevo Record"));
        assertTrue(juego.perdio());
        assertTrue(escritos.contains("Fin del"));
        // The level text begins with a space.
        assertTrue(escritos.contains(" Nivel:1"));
        assertTrue(escritos.contains("Puntaje:" + juego.getPuntos()));
        assertTrue(escritos.contains("Nuevo Record"));
    }

    @Test
    public void sinBloquesSeConstruyeElNivelDos() throws Exception {
        quitarBloques();
        // The coin is active only to check that building the next level clears items.
        item[0].activar(0, 0, Item.MONEDA);
        juego.desPausar();
        // Level 2 builds 14 blocks, since the empty cells of its layout create none.
        esperar(() -> Bloque.numBloques == 14);
        detener();
        assertEquals(2, juego.getNivel());
        assertEquals(15, juego.getPuntos());
        assertFalse(item[0].isActivo());
        // nivel.2 empieza "303030" / "020202": las celdas vacias dejan huecos
        assertEquals(Bloque.VIOLETA, bloque[1].getTipo());
        // Empty cells are skipped in the array, so bloque[1] is the third column: 2 × 20 px = x
        // 40; bloque[3] is the second row's second cell at (20, 8).
        assertEquals(40, bloque[1].getX());
        assertEquals(20, bloque[3].getX());
        assertEquals(8, bloque[3].getY());
        assertEquals(Bloque.VERDE, bloque[3].getTipo());

        // Loading the level directly must give the same 14 blocks and positions as the loop did.
        juego.cargarNivel(2); // el menu lee el archivo con los mismos huecos
        assertEquals(14, Bloque.numBloques);
        assertEquals(40, bloque[1].getX());
        assertEquals(8, bloque[3].getY());
    }

    @Test
    public void sinArchivoDelNivelSiguienteTerminaElJuego() {
        poner(juego, "nivel", 2);
        // An offscreen image supplies a Graphics, since siguienteNivel draws.
        juego.siguienteNivel(Image.createImage(Arkanoid.ANCHO, Arkanoid.ALTO).getGraphics());
        // With no file for level 3 the game ends instead of advancing, and the level stays 2.
        assertTrue(juego.perdio());
        assertEquals(2, juego.getNivel());
        assertEquals(30, juego.getPuntos());
    }

    @Test
    public void laFuenteUsaElCuadroDeCadaCaracter() {
        MiFuente fuente = new MiFuente("/letras.png");
        Sprite cuadros = (Sprite) campo(fuente, "sprite");
        Graphics g = Image.createImage(Arkanoid.ANCHO, Arkanoid.ALTO).getGraphics();
        char[] caracteres = {',', ';', 'a', 'Z'};
        // Each character selects its frame in the letras.png strip: ',' is 0, ';' 15, 'a' 16 and
        // 'Z' 41.
        int[] esperados = {0, 15, 16, 41};
        for (int i = 0; i < caracteres.length; i++) {
            fuente.escribir(g, 0, 0, "" + caracteres[i]);
            assertEquals(esperados[i], cuadros.getFrame());
        }
        fuente.escribir(g, 0, 0, " !\n");
        // Space, '!' and newline leave the frame at 41 from the previous 'Z'.
        assertEquals(41, cuadros.getFrame());
        // 18 px for three letters is 6 px per character.
        assertEquals(18, fuente.getAnchoDe("abc"));
    }

    @Test
    public void losBordesDeLaPaletaDevuelvenLaPelota() {
        // A spare ball is used and deactivated after every case, leaving the ball count unchanged.
        Pelota p = pelota[2];
        // With the paddle at x 40, ball x 46 falls on the small paddle's left edge and 60 on its
        // right edge.
        paleta.getSprite().setPosition(40, 112);
        int[][] casos = {
            // estado, x de la pelota, hspeed antes, hspeed y vspeed despues
            {Paleta.CHICO, 46, 5, -5, -6},  // borde izquierdo, hacia el centro
            {Paleta.CHICO, 54, 5, 5, -5},   // centro
            {Paleta.CHICO, 60, -5, 5, -6},  // borde derecho, hacia el centro
            {Paleta.CHICO, 46, 2, 0, -5},   // lenta: sube recta
            {Paleta.CHICO, 46, 0, 0, -5},   // vertical: no es un borde hacia el centro
            {Paleta.GRANDE, 46, 5, 5, -5},  // la paleta grande tiene el borde en 40..44
        };
        for (int[] c : casos) {
            paleta.setEstado(c[0]);
            p.activar(c[1], 110, 5, c[2]);
            // The collision is called directly, without the loop, and must also reset y to 108,
            // just above the paddle.
            assertTrue(p.colisionPaleta(paleta.getSprite()));
            assertEquals(c[3], campo(p, "hspeed"));
            assertEquals(c[4], campo(p, "vspeed"));
            assertEquals(108, p.getY());
            p.desactivar();
        }
    }

    @Test
    public void elPuntajeSeGuardaComoDigitosEnElRegistroUno() throws Exception {
        Method guardar = Arkanoid.class.getDeclaredMethod("guardarPuntaje");
        Method cargar = Arkanoid.class.getDeclaredMethod("cargarPuntaje");
        guardar.setAccessible(true);
        cargar.setAccessible(true);
        poner(juego, "puntos", 1005);
        // The private methods are invoked by reflection on the running MIDlet.
        guardar.invoke(midlet);
        poner(juego, "puntos", 20);
        guardar.invoke(midlet);
        RecordStore rs = (RecordStore) campo(midlet, "rs");
        assertEquals(1, rs.getNumRecords());
        // The shorter score replaces the longer one whole: record 1 holds just '2','0', with no
        // digits left from 1005.
        assertArrayEquals(new byte[]{'2', '0'}, rs.getRecord(1));
        Arkanoid.highscore = 0;
        cargar.invoke(midlet);
        // Loading parses those digits back to 20.
        assertEquals(20, Arkanoid.highscore);
    }
}
