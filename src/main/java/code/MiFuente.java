package code;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Clase que implementa un font propio
 * Esta clase permite utilizar una fuente propia, construida en una imagen con todos
 * los caracteres deseados. Los caracteres deben tener el siguiente ordenamiento inicial:
 * , - . / 0 1 2 3 4 5 6 7 8 9 : ; A B C D E F G H I J K L M N O P Q R S T U V W X Y Z
 * Esta codificacion es para reducir el tamano del archivo, ya que no se utilizan otros
 * caracteres a necesarios en el juego.
 */

public class MiFuente {
   private Sprite sprite;
   private int ancho;
    
   public MiFuente(String dirFuentePNG){
        Image imgTemp=null;
            try {
                imgTemp = Image.createImage(dirFuentePNG);
            } catch (IOException ex) {}
     // The image must hold exactly 42 equal-width characters: 16 from ',' to ';' and 26 letters.
     sprite=new Sprite(imgTemp,imgTemp.getWidth()/42, imgTemp.getHeight());
     sprite.setVisible(true);
     ancho=sprite.getWidth();
   }
   public void escribir(Graphics g,int x,int y,String texto){
      int frame=0,xInicial=x;
      texto=texto.toUpperCase();
      for(int i=0;i<texto.length();i++){
          // A newline (char 10) goes back to the starting x and moves down one line height plus 2
          // pixels.
          if(texto.charAt(i)==10){
            y+=2+sprite.getHeight();
            x=xInicial;
          }
          else if((texto.charAt(i)<44)||(texto.charAt(i)>90)||((texto.charAt(i)>59)&&(texto.charAt(i)<65))){
              // Caracter sin imagen: solo avanza la posicion
              x+=ancho;
         }
          else {
              // Codes up to ';' (59) map to frames 0 to 15. Letters are shifted down by 49, so 'A'
              // (65) maps to frame 16.
              if(texto.charAt(i)>59)
                  frame=texto.charAt(i)-49;
              else
                  frame=texto.charAt(i)-44;
              sprite.setFrame(frame);
              sprite.setPosition(x,y);
              sprite.paint(g);
              x+=ancho;
          }
      }
   }
   public int getAnchoDe(String texto){
     // Counts every character, newlines included, at one cell width each.
     return texto.length()*sprite.getWidth();
   }
   public int getAltoDe(){
       return sprite.getHeight();
   }
}
