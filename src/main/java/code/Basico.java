package code;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Clase base de todos los graficos utilizados.
 * Esta clase simplemente implementa un sprite y los metodos para gestionar su
 * visibilidad, posicion y colisiones. Todas las clases creadas debenutilizar um
 * metodo step para la actualizacion del grafico, el cual se llamara periodicamente por
 * el juego.
 */

public class Basico {
    protected Sprite sprite;
    protected int ancho,alto;
    /**
     * Constructor que carga la imagen, crea el sprite correspondiente y lo hace invisible.
     * @param nombreImagen Archivo en formato PNG que contiene la imagen.
     * @param cantCuadros Cantidad de cuadros contenidos en la imagen.
     */    
    public Basico(String nombreImagen,int cantCuadros){
        Image imagen = null;
    	try {
			imagen = Image.createImage(nombreImagen);
		} catch (IOException e) {
			throw new RuntimeException("Unable to load Image: " + nombreImagen);
		}
		// Frames are laid out side by side and share one width. Image width 60 with 6 frames gives
		// 10-pixel frames.
		sprite = new Sprite (imagen,imagen.getWidth()/cantCuadros,imagen.getHeight());
		// Visibility also serves as the "active" flag read by isActivo.
		sprite.setVisible(false);
                // ancho and alto hold the frame size. The subclasses use ancho in their edge checks.
                ancho=sprite.getWidth();
                alto=sprite.getHeight();
                
    }
    public int getX(){return sprite.getX();}
    public int getY(){return sprite.getY();}
    public boolean isActivo(){return sprite.isVisible();}
    public void desactivar(){sprite.setVisible(false);}
    public void activar(int x,int y){
        sprite.setVisible(true);
        sprite.setPosition(x,y);
    }
    public boolean colision(Sprite s,boolean nivelPixel){
        if(sprite.collidesWith(s, nivelPixel))return true;
        return false;
    }
    /**
     * Dibuja la imafen en la pantalla.
     * @param g Contexto grafico.
     */
    public void dibujar(Graphics g){
        sprite.paint(g);
    }
    public Sprite getSprite(){
        return sprite;
    }

}
