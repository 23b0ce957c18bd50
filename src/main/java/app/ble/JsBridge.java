/*
 * Exposes methods that JavaScript on a WebView page can call, and turns each call into a callback
 * that runs on the activity's UI thread. JavascriptInterface methods are invoked off the UI
 * thread, so each entry point passes its work to postToUi instead of touching the activity
 * directly. String arguments are null-checked first, so a null from the page throws on the calling
 * thread before anything is posted.
 */
package app.ble;

import com.pelbetia.sensebletower.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Puente con la web.
 */

public final class JsBridge {

   /**
    * Passed to every posted block, and also supplies runOnUiThread.
    */
   public final MainActivity activity;

   public JsBridge(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Envolver el trabajo del puente en el hilo de la interfaz.
    */
   public final void postToUi(Function1<Object, Object> block) {

      // The block runs later on the UI thread, not during the JavaScript call, so the page gets no
      // result back and any exception is raised on the UI thread.
      Runnable runnable = new Runnable() {
         @Override
         public final void run() {
            block.invoke(activity);
         }
      };

      // Ejecutar el Runnable en el UI thread
      this.activity.runOnUiThread(runnable);
   }

   /** Fijar tag. */
   @android.webkit.JavascriptInterface
   public final void fijarTag(String mac) {
      Intrinsics.checkNotNullParameter(mac, "mac");
      postToUi(new ActivityAction(mac, 1));
   }

   @android.webkit.JavascriptInterface
   public final void cero() {
      // cero, borrarCero and listo differ only in the code 0, 1 or 2 that they give ZeroAction.
      postToUi(new ZeroAction(0));
   }

   @android.webkit.JavascriptInterface
   public final void borrarCero() {
      postToUi(new ZeroAction(1));
   }

   @android.webkit.JavascriptInterface
   public final void listo() {
      postToUi(new ZeroAction(2));
   }

   @android.webkit.JavascriptInterface
   public final void accion(String codigo) {
      Intrinsics.checkNotNullParameter(codigo, "codigo");
      postToUi(new ActivityAction(codigo, 2));
   }

   @android.webkit.JavascriptInterface
   public final void setEje(String eje) {
      Intrinsics.checkNotNullParameter(eje, "eje");
      postToUi(new ActivityAction(eje, 0));
   }

   @android.webkit.JavascriptInterface
   public final void setFuente(String fuente) {
      Intrinsics.checkNotNullParameter(fuente, "fuente");
      postToUi(new ActivityAction(fuente, 3));
   }

   @android.webkit.JavascriptInterface
   public final void setInvertir(boolean valor) {
      // Kind 0 stores the invert flag, while setFiltro's kind 1 takes the other branch, which also
      // restarts the scan.
      postToUi(new SettingToggleAction(0, valor));
   }

   @android.webkit.JavascriptInterface
   public final void setFiltro(boolean valor) {
      postToUi(new SettingToggleAction(1, valor));
   }
}
