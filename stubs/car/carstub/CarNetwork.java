// Stand-in for the car's Wi-Fi network as the phone's NSD sees it: Robolectric's ShadowNsdManager
// records the app's discovery listener and service-info callback and answers nothing by itself, so
// this answers them as a network with the car on it would: the car's service is found, then
// resolved to this machine's loopback address and the CarServer's port.
package carstub;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the listeners and callbacks at once, on the caller's thread, where NsdManager delivers
 * them later through its own handler or executor.
 */
public final class CarNetwork {
   private CarNetwork() {}

   /** Answers the app's running scan; false when the app is not scanning yet. */
   public static boolean answerScan(Context context, CarServer car) {
      ShadowNsdManager nsd = shadowOf((NsdManager) context.getSystemService(Context.NSD_SERVICE));
      List<NsdManager.DiscoveryListener> listeners = nsd.getDiscoveryListeners("_http._tcp.");
      if (listeners == null || listeners.isEmpty()) return false;
      NsdServiceInfo found = new NsdServiceInfo();
      found.setServiceName("com.pelreza.escort_auto.LocalServerService-" + car.carId());
      found.setServiceType("_http._tcp.");
      for (NsdManager.DiscoveryListener listener : listeners) {
         listener.onServiceFound(found);
      }
      NsdServiceInfo resolved = new NsdServiceInfo();
      resolved.setServiceName(found.getServiceName());
      resolved.setServiceType(found.getServiceType());
      resolved.setHostAddresses(Collections.singletonList(InetAddress.getLoopbackAddress()));
      resolved.setPort(car.port());
      for (NsdManager.ServiceInfoCallback callback : nsd.getServiceInfoCallbacks(found)) {
         callback.onServiceUpdated(resolved);
      }
      return true;
   }
}
