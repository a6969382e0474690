package code;

/**
 * Clase para utilizar operaciones con signo, habituales en el juego.
 * Por ejemplo, obtener el signo de un numero.
 */
public class MiMath {
   static boolean dentroDelRango(int limiteA,int limiteB,int valor){
           // The limits may come in either order, and both ends count. (10,2,5) returns true.
           if(limiteA>limiteB){
               int aux=limiteA;
               limiteA=limiteB;
               limiteB=aux;
           }
           if((valor>=limiteA)&&(valor<=limiteB)) return true;
           return false;
   }
   /**
    * Devuelve el signo de un numero
    * @param valor Numero del cual se desea obtener el signo.
    * @return 1 si es positivo, -1 si es negativo o 0 si es 0.
    */
   static int signoDe(int valor){
       if(valor>0) return 1;
       if(valor<0) return -1;
       return 0;
   }
}
