/*
 * Discovers DNS-SD services of type "_http._tcp.", keeps those whose name has a fixed prefix, and
 * resolves them one at a time through a queue, passing each resolved service to the registered
 * listeners. Discovery callbacks feed enqueue, and each finished resolve removes the queue head
 * and either starts the next or, once the queue is empty, schedules an onTick five seconds later.
 * Starting a scan schedules a first tick after ten seconds, and every finished resolve cancels any
 * pending tick. Queue access is synchronized on this instance, because resolve callbacks can come
 * from other threads.
 */
package app.discovery

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdManager.DiscoveryListener
import android.net.nsd.NsdManager.PROTOCOL_DNS_SD
import android.net.nsd.NsdManager.ResolveListener
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import toast.Logger

class NsdScanHelper(private val context: Context) : DiscoveryListener {

  companion object {
    private const val TAG = "ScanHelper"
  }

  /**
   * This handler only ever holds tick callbacks, so clearing all of its callbacks cancels just the
   * pending tick.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * If the system service is missing or is not an NsdManager, this is null and every call made
   * through nsdManager?. is silently skipped.
   */
  private val nsdManagerLazy = lazy {
    context.applicationContext.getSystemService(Context.NSD_SERVICE) as? NsdManager
  }

  private val resolverLazy = lazy {
    ServiceResolver()
  }

  // Found services are resolved one at a time; the head of the queue is the one being resolved.
  private val pendingQueue = LinkedList<NsdServiceInfo>()
  private val listeners: CopyOnWriteArrayList<ScanListener> = CopyOnWriteArrayList()

  private val resolver: ServiceResolver get() = resolverLazy.value
  private val nsdManager get() = nsdManagerLazy.value

  override fun onDiscoveryStarted(serviceType: String?) {

  }

  override fun onDiscoveryStopped(serviceType: String?) {

  }

  override fun onServiceFound(nsdServiceInfo: NsdServiceInfo?) {
    if (nsdServiceInfo == null) {
      return
    }

    Logger.debug(TAG, "scan -> $nsdServiceInfo")
    val name = nsdServiceInfo.serviceName
    // Services with any other name are dropped after being logged.
    if (!name.startsWith("com.pelreza.escort_auto.LocalServerService")) {
      return
    }

    // The comparison is exact, so the service type must include its trailing dot.
    if (nsdServiceInfo.serviceType != "_http._tcp.") {
      return
    }
    enqueue(nsdServiceInfo)
  }

  @Synchronized
  private fun enqueue(nsdServiceInfo: NsdServiceInfo) {
    // A service already in the queue (as judged by equals) is not added a second time.
    if (pendingQueue.contains(nsdServiceInfo)) {
      return
    }

    pendingQueue.add(nsdServiceInfo)
    // A resolve starts here only when the queue was empty before this add. For example, with [A]
    // already resolving, adding B gives a size of 2, and A's completion callback then starts B.
    if (pendingQueue.size == 1) {
      resolveService(pendingQueue.firstOrNull() ?: return)
    }
  }

  private fun reportError(code: Int, error: RuntimeException) {
    Logger.error(TAG, "onError[$code]", error)
    listeners.forEach { i: ScanListener -> i.onError(code, error) }
  }

  override fun onServiceLost(nsdServiceInfo: NsdServiceInfo?) {
  }

  override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {
    reportError(errorCode, RuntimeException("开始扫描失败"))
  }

  override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) {
    reportError(errorCode, RuntimeException("停止扫描失败"))
  }

  @Synchronized
  private fun resolveService(nsdServiceInfo: NsdServiceInfo) {

    // The completion callback locks on the same monitor as enqueue, so the queue head is not
    // changed while a new item is being added.
    resolver.resolve(nsdServiceInfo) {
      synchronized(this@NsdScanHelper) {
        handler.removeCallbacksAndMessages(null)
        // A null result (a failed resolve) reaches no listener, but the head is still removed.
        listeners.forEach { i -> it?.let { i.onResolved(it) } }
        pendingQueue.remove()
        if (pendingQueue.isNotEmpty()) {
          resolveService(pendingQueue.first)
        } else {
          // The tick fires five seconds after the queue drains, unless another resolve finishes
          // first and clears it.
          scheduleTick()
        }
      }
    }
  }

  private fun scheduleTick(delay: Long = 5000L) {
    handler.postDelayed({ notifyTick() }, delay)
  }

  private fun notifyTick() = listeners.forEach { i -> i.onTick() }

  inner class ServiceResolver {
    fun resolve(nsdServiceInfo: NsdServiceInfo, block: (NsdServiceInfo?) -> Unit) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        // On API 34 and above, the first update is taken as the result and the callback is then
        // unregistered. Runnable::run runs each callback directly on the thread that delivers it.
        nsdManager?.registerServiceInfoCallback(nsdServiceInfo, Runnable::run, object : NsdManager.ServiceInfoCallback {
          override fun onServiceUpdated(nsdServiceInfo: NsdServiceInfo) {
            block.invoke(nsdServiceInfo)
            nsdManager?.unregisterServiceInfoCallback(this)
          }

          override fun onServiceLost() {}

          override fun onServiceInfoCallbackRegistrationFailed(err: Int) {
            reportError(err, RuntimeException("解析服务失败, code[$err]"))
            block.invoke(null)
          }

          override fun onServiceInfoCallbackUnregistered() {}
        })
      } else {
        // Below API 34, the one-shot resolve call is used, and both success and failure reach
        // block exactly once.
        nsdManager?.resolveService(nsdServiceInfo, object : ResolveListener {
          override fun onResolveFailed(nsdServiceInfo: NsdServiceInfo?, errorCode: Int) {
            reportError(errorCode, RuntimeException("解析服务失败, code[$errorCode]"))
            block.invoke(null)
          }

          override fun onServiceResolved(nsdServiceInfo: NsdServiceInfo?) {
            block.invoke(nsdServiceInfo)
          }
        })
      }
    }
  }

  interface ScanListener {
    fun onResolved(nsdServiceInfo: NsdServiceInfo)

    fun onTick()

    fun onError(code: Int, error: Exception)
  }

  fun addListener(listener: ScanListener) {
    // Any exception thrown while adding a listener is swallowed.
    runCatching {
      if (listeners.contains(listener)) {
        return@runCatching
      }
      listeners.add(listener)
    }
  }

  fun removeListener(listener: ScanListener) {
    if (!listeners.contains(listener)) {
      return
    }
    listeners.remove(listener)
  }

  fun startScan() {
    nsdManager?.discoverServices("_http._tcp.", PROTOCOL_DNS_SD, this)
    // The first tick comes ten seconds after discovery starts.
    scheduleTick(10000)
  }

  fun stopScan() {
    runCatching {
      // Listeners are cleared first, so any results that arrive after stopping reach nobody.
      // Exceptions raised in this block are swallowed.
      listeners.clear()
      nsdManager?.stopServiceDiscovery(this)
      handler.removeCallbacksAndMessages(null)
    }
  }
}
