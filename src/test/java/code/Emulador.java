package code;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Arranca el MIDlet en MicroEmulator sin ventana, como lo hace el telefono, y lo maneja con el
 * menu y las teclas del emulador.
 */
class Emulador {
    static Arkanoid midlet;

    static Arkanoid arrancar() {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "code.Arkanoid"});
            midlet = (Arkanoid) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable pantalla() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static juegoCanvas juego() {
        return (juegoCanvas) campo(midlet, "juego");
    }

    /** Pausa el juego y deja terminar el tick en curso, para preparar el tablero sin carreras. */
    static void detener() throws InterruptedException {
        juego().pausar();
        Thread.sleep(300);
    }

    /** Elige una entrada del menu "Markanoid" como lo hace la tecla de seleccion. */
    static void elegir(int opcion) throws InterruptedException {
        List menu = (List) campo(midlet, "menu");
        menu.setSelectedIndex(opcion, true);
        midlet.commandAction(List.SELECT_COMMAND, menu);
        atender();
    }

    /** Pulsa y suelta una tecla del dispositivo del emulador. */
    static void pulsar(ButtonName tecla) throws InterruptedException {
        J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            J2SEButton boton = (J2SEButton) o;
            if (boton.getFunctionalName() == tecla) {
                im.buttonPressed(boton, '\0');
                im.buttonReleased(boton, '\0');
                atender();
                return;
            }
        }
        throw new IllegalArgumentException("sin tecla " + tecla);
    }

    /** Espera a que el emulador atienda los eventos pendientes, como los cambios de pantalla. */
    static void atender() throws InterruptedException {
        CountDownLatch hecho = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(hecho::countDown);
        hecho.await(10, TimeUnit.SECONDS);
    }

    /** Espera, sin medir el tiempo, a que la condicion se cumpla. */
    static void esperar(Callable<Boolean> condicion) throws Exception {
        for (int i = 0; i < 1000 && !condicion.call(); i++) {
            Thread.sleep(10);
        }
    }

    /** Cuenta los hilos que corren el ciclo del juego. */
    static int hilosDelJuego() {
        int hilos = 0;
        for (StackTraceElement[] pila : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : pila) {
                if (e.getClassName().equals("code.juegoCanvas") && e.getMethodName().equals("run")) {
                    hilos++;
                }
            }
        }
        return hilos;
    }

    static Object campo(Object objeto, String nombre) {
        try {
            return buscar(objeto, nombre).get(objeto);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void poner(Object objeto, String nombre, Object valor) {
        try {
            buscar(objeto, nombre).set(objeto, valor);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field buscar(Object objeto, String nombre) {
        for (Class c = objeto.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nombre);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new IllegalArgumentException(nombre);
    }
}
