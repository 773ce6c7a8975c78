/*
 * Extension helpers for a resolved NsdServiceInfo that pick its address by API level and build an
 * http URL with its port.
 */
package app.discovery

import android.net.nsd.NsdServiceInfo
import android.os.Build
import java.net.Inet6Address
import java.net.InetAddress

fun NsdServiceInfo.buildUrl(): String {
  val addr = resolveAddress()
  // With no address, the result is an empty string.
  val host = addr?.hostAddress ?: return ""
  // An IPv6 literal goes in brackets in a URL.
  return "http://${if (addr is Inet6Address) "[$host]" else host}:$port/"
}

fun NsdServiceInfo.resolveAddress(): InetAddress? {
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
    hostAddresses.firstOrNull()
  } else {
    host
  }
}
