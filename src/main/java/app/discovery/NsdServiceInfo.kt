package app.discovery

import android.net.nsd.NsdServiceInfo
import android.os.Build
import java.net.InetAddress

fun NsdServiceInfo.buildUrl(): String {
  val addr = resolveAddress()
  return "http://${addr?.hostAddress ?: return ""}:$port/"
}

fun NsdServiceInfo.resolveAddress(): InetAddress? {
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
    hostAddresses.firstOrNull()
  } else {
    host
  }
}
