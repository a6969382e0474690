/*
 * Runs a brick-breaking game as a MIDlet. A menu list leads to the game canvas, a speed list, a
 * best-score alert, an about form and exit, and the "Menu" command (or either soft key on the
 * canvas) returns to the menu. The best score is kept in the static highscore field and in record
 * 1 of a record store. It is read at construction and on each start, and written when a lost game
 * beats it. The canvas is started once in startApp and after that only paused and resumed, so its
 * game state carries over between visits to the menu.
 */
package code;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Metodo principal de la aplicacion.
 */

public class Arkanoid extends MIDlet implements CommandListener{
 
    private juegoCanvas juego;
    private List menu;
    /**
     * Screen height and width in pixels; Item and Pelota use ALTO and ANCHO as the edges where
     * they leave the screen or bounce.
     */
    public static final int ALTO=160;
    public static final int ANCHO=128;
    public Form acercaDe,puntajeAltom;
    public Alert record;
    public static int defDelay=110;
    private Display pantalla;
    private Command cmdMenu;
    public static int highscore=0;
    private List velocidad;
    private TextField nombre;
    /**
     * Stays null if opening fails; each later store access then throws and is caught, so the score
     * stays 0 and is not saved.
     */
    private RecordStore rs= null; 

    /**
     * Constructor de la aplicacion. Se encarga de crear todos los objetos necesarios.
     */
    
    public Arkanoid() {
        try
        {
            // Opened before cargarPuntaje so the saved best score can be read; the true argument
            // creates the store when it does not exist.
            rs = RecordStore.openRecordStore("puntaje", true); 
            System.out.println("record store file1 is opened.");
        }
        catch(Exception e)
        {
            System.out.println("Error: "+e.getMessage());
        }
        
        cargarPuntaje();
        
        // The alert text is rebuilt from highscore each time it is shown, so this first value only
        // covers the score loaded just above.
        record=new Alert("PUNTAJE RECORD",
                "Mayor record registrado: "+highscore,null,
                AlertType.INFO);
                
       
        String velocidades[]={"Rapido.","Normal.","Lento."};
        velocidad=new List("Velocidad de Juego",Choice.EXCLUSIVE,velocidades,null);
        String opciones[]={"Jugar","Reiniciar","opciones","Record","Acerca De","Salir"};
        cmdMenu=new Command("Menu",Command.SCREEN,1);
        acercaDe=new Form("Acerca de Markanoid");
        StringItem texto;
        texto=new StringItem("","Progamacion y graficos Juan Perez. Copyright 2008.");
        acercaDe.append(texto);
        nombre=new TextField("Ingresa tu nombre:","",3,TextField.ANY);
        menu=new List("Markanoid",Choice.IMPLICIT,opciones,null);
        pantalla=Display.getDisplay(this);
        juego=new juegoCanvas(){
            // A full-screen canvas gets its soft keys as the key codes -6 and -7, not as its
            // commands, so either one does what "Menu" does.
            protected void keyPressed(int tecla){
                if(tecla==-6||tecla==-7)
                    commandAction(cmdMenu,this);
            }
        };
        juego.setFullScreenMode(true);
        juego.addCommand(cmdMenu);
        // Index 1 is "Normal.", the default; setVelocidad receives this index, from 0 (fast) to 2
        // (slow).
        velocidad.setSelectedIndex(1, true);
        velocidad.addCommand(cmdMenu);
        acercaDe.addCommand(cmdMenu);
    }
    
    public void startApp() {
       // Reloads the stored best score each time the MIDlet starts or resumes.
       cargarPuntaje();
       pantalla.setCurrent(menu);
       menu.setCommandListener(this);
       // Started and paused at once, so play waits until Jugar or Reiniciar calls desPausar.
       juego.start();
       juego.pausar();
    }
    
    public void pauseApp() {
        juego.pausar();
        pantalla.setCurrent(menu);
        menu.setCommandListener(this);
        
    }
    
    public void destroyApp(boolean unconditional) {
      juego.stop();
      try {rs.closeRecordStore();
        System.out.println("record store file1 is closed");}
        catch(Exception e) 
        {System.out.println("Error: "+e.getMessage());}
        
        
    }

    /**
     * Controla las acciones que se provocan actrabves de las interfaces de comando
     * del dispositivo.
     * @param comando Comando que llamo al metodo.
     * @param origen Pantalla donde se produjo el comando.
     */
    public void commandAction(Command comando, Displayable origen) {
        
        // SELECT_COMMAND comes from the implicit menu list, and the selected index follows the
        // order of opciones.
        if(comando==menu.SELECT_COMMAND){
            
           switch(menu.getSelectedIndex()){
             case 0:
                 pantalla.setCurrent(juego);
                 juego.setVelocidad(velocidad.getSelectedIndex());
                 // Jugar resumes the current game and restarts it only after it was lost, while
                 // Reiniciar below always restarts.
                 if(juego.perdio())
                     juego.reiniciar();
                 juego.setCommandListener(this);
                 juego.desPausar();
                 break;
             case 1:
                 pantalla.setCurrent(juego);
                 juego.reiniciar();
                 juego.setVelocidad(velocidad.getSelectedIndex());
                 juego.setCommandListener(this);
                 juego.desPausar();
                 break;
             case 2:
                 velocidad.setCommandListener(this);
                 pantalla.setCurrent(velocidad);
                 break;
             case 3:
                 record.setString("Mayor record registrado: "+highscore);
                 // Passing menu as the next screen returns there once the alert is dismissed.
                 pantalla.setCurrent(record,menu);
                 break;
             case 4:
                 acercaDe.setCommandListener(this);
                 pantalla.setCurrent(acercaDe);
                 break;
             case 5:
                 // destroyApp stops the canvas and closes the record store before the platform is
                 // told the MIDlet is done.
                 this.destroyApp(false);
                 this.notifyDestroyed();
                 break;
         }
            
        }
        else if (comando==cmdMenu){
            // The same command sits on the canvas, the speed list and the about form. It pauses
            // the game every time, and a lost game whose points beat highscore is saved before
            // highscore takes the new value.
            juego.pausar();
            if(juego.perdio())
                           if(juego.getPuntos()>highscore){
                              this.guardarPuntaje();
                              highscore=juego.getPuntos();
                            }

            menu.setCommandListener(this);
            pantalla.setCurrent(menu);
            
        }
    }
    
     private void cargarPuntaje(){
         
         try{
             // Record 1 holds the score as one ASCII digit per byte, and subtracting 48 (the code
             // of '0') turns each back into its digit: bytes 50,53,48 give "250". A missing record
             // or empty text throws and is caught, leaving highscore unchanged.
             byte[] rawData = rs.getRecord(1); 
             String puntos=""; 
             for(int i=0; i<rawData.length ; i++){
                  puntos+=(rawData[i]-48); 
              } 
             System.out.println("***********"+puntos); 
             highscore=Integer.parseInt(puntos);
         }catch(Exception e){System.out.println("NO anda ");}
         
    }
   
     private void guardarPuntaje(){
      
    try{ 
        // Stores the decimal digits of the points as one byte per character, the inverse of
        // cargarPuntaje: 250 becomes '2','5','0'.
        String str=Integer.toString(juego.getPuntos());

        byte[] rawByte = new byte[str.length()]; 
  

        for(int i=0 ;i<str.length();i++){ 
             rawByte[i]=(byte)str.charAt(i); 
        } 

        // An empty store gets its first record, which takes ID 1, so later saves and loads can
        // address ID 1 directly.
        if(rs.getNumRecords()==0){
            rs.addRecord(rawByte, 0, rawByte.length); 
        }else 
        rs.setRecord(1, rawByte, 0, rawByte.length); 
    }catch(Exception e){System.out.println("NO anda ");}
     
    }
   
     
}
