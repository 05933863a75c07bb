/*
 * Bridges applet Bluetooth calls onto the Android Bluetooth stack in three roles: a BLE central
 * that scans and drives GATT client connections, a BLE peripheral that runs GATT servers and
 * advertises, and a beacon listener that delegates ranging to BeaconService and receives results
 * by broadcast. Each call enters through invoke, which checks that the radio is on and that the
 * adapter has been opened through the bluetooth scope, then dispatchMethod routes it to a handler
 * that answers through the given ICallback. Results that arrive later from the stack, such as
 * connection changes, notifications, scan hits and beacon updates, are pushed to the applet as
 * named events through emitEvent on the UI thread. Live state is held in maps keyed by deviceId or
 * serverId; closeBluetoothAdapter empties them all and clears adapterOpened, and onDestroy
 * unregisters both receivers registered in init.
 */
package com.syvonix.mop.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import com.google.gson.Gson
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.Region
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList
import java.util.UUID

/**
 * Plugin registered per host activity. The constructor registers two broadcast receivers at once,
 * so every instance must reach onDestroy to unregister them.
 */
@SuppressLint("NewApi")
class BluetoothPlugin(context: Context) : AppletApi(context) {

    /**
     * Set only after the bluetooth scope is granted, by openBluetoothAdapter or
     * closeAdapterOnScope, and cleared by closeBluetoothAdapter. While it is false, invoke answers
     * most events with notInitError instead of dispatching them.
     */
    private var adapterOpened = false
    /**
     * Tracks whether startBleScan has started a scan; stopScan clears it. It is reported in
     * adapter state events and by getBluetoothAdapterState, and beacon discovery does not affect
     * it.
     */
    private var discovering = false
    /**
     * Copied from allowDuplicatesKey on each scan start and read by handleResults to decide
     * whether a device already reported in this scan is reported again.
     */
    private var allowDuplicates = false
    /**
     * Serves as the beacon-discovery started flag: it is non-null exactly between a successful
     * startBeaconDiscovery and the next stopBeaconDiscovery.
     */
    private var beaconRegion: Region? = null
    /**
     * The cast runs during construction, so building the plugin with any context that is not a
     * FinAppHomeActivity throws ClassCastException.
     */
    private val activity = context as FinAppHomeActivity
    private val gson = Gson()
    /**
     * May be null on hardware without Bluetooth. invoke fails every call unless the adapter is
     * non-null and enabled, so the handlers below dereference it only after that check has passed.
     */
    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    private val bluetoothManager: BluetoothManager =
        activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * GATT servers opened by createBlePeripheralServer, keyed by the random UUID string returned
     * to the applet as serverId.
     */
    private val peripheralServers = mutableMapOf<String, BluetoothGattServer>()
    /**
     * At most one client connection per deviceId (the address string given by the applet);
     * createBleConnection closes and replaces any older entry for the same id.
     */
    private val gattConnections = mutableMapOf<String, BluetoothGatt>()
    /**
     * Holds the callback of the latest getBLEDeviceRSSI request per device address;
     * onReadRemoteRssi answers it. A new request for the same device replaces the entry, and
     * closeBluetoothAdapter clears the map.
     */
    private val rssiCallbacks = mutableMapOf<String, ICallback>()
    private val adapterStateReceiver = AdapterStateReceiver()
    private val beaconReceiver = BeaconUpdateReceiver()
    /**
     * Bound to the main looper, so connection watchdogs run on the same thread as the
     * runOnUiThread blocks that also edit bleConnectionTimeoutWatchDogs and gattConnections.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One pending timeout runnable per connecting gatt. It is removed when the connection
     * succeeds, fails, is closed or replaced, or when the runnable fires.
     */
    private val bleConnectionTimeoutWatchDogs = HashMap<BluetoothGatt, Runnable>()
    /**
     * Every device seen by the scanner since the adapter was last closed, keyed by address; a
     * newer scan result for the same address overwrites the older entry.
     */
    private val devices = mutableMapOf<String, Device>()
    /**
     * Addresses already reported in onBluetoothDeviceFound during the current scan; stopScan
     * empties it, so the next scan reports every device afresh.
     */
    private val foundDeviceIds = mutableSetOf<String>()
    /**
     * A single instance is shared so that stopScan can stop the scan that startBleScan started
     * with this same callback.
     */
    private val scanCallback = ScanResultCallback()
    /**
     * Each AdvertiseCallback passed to startAdvertising is kept here so that
     * stopBlePeripheralAdvertising can stop every advertisement set still running.
     */
    private val advertiseCallbacks = LinkedList<AdvertiseCallback>()
    /**
     * Events in this list may be invoked before openBluetoothAdapter: invoke then requests the
     * bluetooth scope, marks the adapter open on grant and dispatches the call.
     */
    private val eventNames = listOf(
        "onBLEPeripheralConnectionStateChanged",
        "createBLEPeripheralServer",
        "addBLEPeripheralService",
        "stopBLEPeripheralAdvertising",
        "onCharacteristicReadRequest",
        "onCharacteristicSubscribed",
        "onCharacteristicUnsubscribed"
    )
    /**
     * Latest beacon list from BeaconUpdateReceiver. Each broadcast replaces it whole, and
     * stopBeaconDiscovery resets it to empty.
     */
    private var beacons = emptyList<Beacon>()

    /**
     * Both receivers live for the plugin's lifetime and are unregistered in onDestroy.
     */
    init {
        // AdapterStateReceiver reacts to radio state changes and bond changes; its when has no
        // branch for connection state changes, so those intents do nothing.
        context.registerReceiver(adapterStateReceiver, IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        })
        // Registered with broadcastPermission as the required sender permission, so only
        // broadcasters holding that permission reach BeaconUpdateReceiver.
        context.registerReceiver(
            beaconReceiver,
            IntentFilter().apply { addAction("ACTION_BEACON_UPDATE") },
            context.broadcastPermission(),
            null
        )
    }

    /**
     * Only logs creation; the receivers are registered in init.
     */
    override fun onCreate() {
        super.onCreate()
        Log.d("BluetoothPlugin", "onCreate")
    }

    /**
     * Beacon discovery is stopped first with a null callback, so nothing is reported. The later
     * stopBeaconDiscovery inside closeBluetoothAdapter then finds beaconRegion null and does
     * nothing. Watchdogs are cancelled last, for the case where the adapter was never opened.
     */
    override fun onDestroy() {
        stopBeaconDiscovery(null)
        if (adapterOpened) {
            closeBluetoothAdapter(null)
        }
        context.unregisterReceiver(adapterStateReceiver)
        context.unregisterReceiver(beaconReceiver)
        bleConnectionTimeoutWatchDogs.entries.forEach { handler.removeCallbacks(it.value) }
        bleConnectionTimeoutWatchDogs.clear()
        Log.d("BluetoothPlugin", "onDestroy")
        super.onDestroy()
    }

    /**
     * Names of every call this plugin accepts. Each one has a branch in dispatchMethod.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            "openBluetoothAdapter",
            "closeBluetoothAdapter",
            "startBluetoothDevicesDiscovery",
            "stopBluetoothDevicesDiscovery",
            "getConnectedBluetoothDevices",
            "getBluetoothDevices",
            "getBluetoothAdapterState",
            "makeBluetoothPair",
            "writeBLECharacteristicValue",
            "setBLEMTU",
            "readBLECharacteristicValue",
            "notifyBLECharacteristicValueChange",
            "getBLEDeviceServices",
            "getBLEDeviceRSSI",
            "getBLEDeviceCharacteristics",
            "createBLEConnection",
            "closeBLEConnection",
            "createBLEPeripheralServer",
            "closeBLEPeripheralServer",
            "addBLEPeripheralService",
            "removeBLEPeripheralService",
            "startBLEPeripheralAdvertising",
            "stopBLEPeripheralAdvertising",
            "writeBLEPeripheralCharacteristicValue",
            "startBeaconDiscovery",
            "stopBeaconDiscovery",
            "getBeacons"
        )
    }

    /**
     * Gate order: radio first, then the open-adapter check. For example, getBLEDeviceServices
     * before openBluetoothAdapter fails with notInitError, while createBLEPeripheralServer in the
     * same state asks for the bluetooth scope and runs once it is granted.
     */
    override fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("BluetoothPlugin", "invoke (event=$event params=${param})")
        // A null adapter or a powered-off radio ends every call here. Beacon events fail with
        // bluetoothServiceUnavailableError and all other events with unavailableError.
        if (bluetoothAdapter?.isEnabled != true) {
            when (event) {
                "startBeaconDiscovery",
                "stopBeaconDiscovery",
                "getBeacons" -> {
                    callback.onFail(bluetoothServiceUnavailableError.toJson())
                }

                else -> {
                    callback.onFail(unavailableError.toJson())
                }
            }
            return
        }
        // Adapter open/close and the beacon calls skip the adapterOpened check, so beacons work
        // without openBluetoothAdapter as long as the radio is on.
        when (event) {
            "openBluetoothAdapter",
            "closeBluetoothAdapter",
            "startBeaconDiscovery",
            "stopBeaconDiscovery",
            "getBeacons" -> {
                dispatchMethod(appId, event, param, callback)
            }
            else -> if (adapterOpened) {
                dispatchMethod(appId, event, param, callback)
            } else {
                // Opens the adapter as a side effect when the scope is granted; a refusal fails
                // the call with systemFaultError instead of notInitError.
                if (eventNames.contains(event)) {
                    closeAdapterOnScope(appId, event, callback) {
                        dispatchMethod(appId, event, param, callback)
                    }
                } else {
                    callback.onFail(notInitError.toJson())
                }
            }
        }
    }

    /**
     * Only request code 1002 is answered; a result carrying any other code returns without calling
     * the callback.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent,
        callback: ICallback
    ) {
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(successResult.toJson())
            } else {
                callback.unauthorized("")
            }
        }
    }

    /**
     * The whole when is one try expression, so a synchronous throw in any handler, such as
     * JSONException from getString or IllegalArgumentException from UUID.fromString, becomes
     * systemError. Work deferred to scope, permission or stack callbacks runs after this try has
     * returned and is not covered by it. A method with no branch falls into the empty else and the
     * callback is never called.
     */
    @SuppressLint("MissingPermission")
    private fun dispatchMethod(
        appId: String,
        method: String,
        param: JSONObject,
        callback: ICallback
    ): Unit = try {
        when (method) {
            "startBeaconDiscovery" -> {
                // Either location permission is enough to start at once; otherwise both are
                // requested, and a denial or an applet refusal fails with
                // locationServiceUnavailableError.
                if (isPermissionGranted(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    startBeaconDiscovery(param, callback)
                } else {
                    activity.askForPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                        .onGranted { startBeaconDiscovery(param, callback) }
                        .onDenied { callback.onFail(locationServiceUnavailableError.toJson()) }
                        .onDisallowByApplet { callback.onFail(locationServiceUnavailableError.toJson()) }
                        .go()
                }
            }
            "stopBeaconDiscovery" -> stopBeaconDiscovery(callback)
            "getBeacons" -> getBeacons(param, callback)

            "openBluetoothAdapter" -> {
                openBluetoothAdapter(appId, method, callback)
            }
            "closeBluetoothAdapter" -> {
                closeBluetoothAdapter(callback)
            }
            "startBluetoothDevicesDiscovery" -> {
                // Same location permission gate as beacon discovery. startBleScan then adds its
                // own scope check and, on newer platform levels, a scan permission check.
                if (isPermissionGranted(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    startBleScan(appId, param, callback)
                } else {
                    activity.askForPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                        .onGranted { startBleScan(appId, param, callback) }
                        .onDenied { callback.onFail(locationServiceUnavailableError.toJson()) }
                        .onDisallowByApplet { callback.onFail(locationServiceUnavailableError.toJson()) }
                        .go()
                }
            }
            "stopBluetoothDevicesDiscovery" -> stopScan(callback)
            "getBluetoothDevices" -> getBluetoothDevices(callback)
            "getBluetoothAdapterState" -> getBluetoothAdapterState(callback)
            "createBLEConnection" -> createBleConnection(param, callback)
            "closeBLEConnection" -> closeBleConnection(param, callback)
            "makeBluetoothPair" -> makeBluetoothPair(param, callback)
            "getConnectedBluetoothDevices" -> getConnectedBluetoothDevices(param, callback)
            "getBLEDeviceServices" -> getBleDeviceServices(param, callback)
            "getBLEDeviceCharacteristics" -> getBleDeviceCharacteristics(param, callback)
            "readBLECharacteristicValue" -> readCharacteristicValue(param, callback)
            "writeBLECharacteristicValue" -> writeCharacteristicValue(param, callback)
            "notifyBLECharacteristicValueChange" -> notifyCharacteristicValueChange(param, callback)
            "getBLEDeviceRSSI" -> getBleDeviceRssi(param, callback)
            "setBLEMTU" -> setBleMtu(param, callback)
            "writeBLEPeripheralCharacteristicValue" -> writePeripheralCharacteristicValue(
                param,
                callback
            )
            "createBLEPeripheralServer" -> createBlePeripheralServerWithScope(appId, method, callback)
            "addBLEPeripheralService" -> addBlePeripheralService(param, callback)
            "removeBLEPeripheralService" -> removeBlePeripheralService(param, callback)
            "startBLEPeripheralAdvertising" -> startBlePeripheralAdvertising(appId, param, callback)
            "stopBLEPeripheralAdvertising" -> stopBlePeripheralAdvertising(callback)
            "closeBLEPeripheralServer" -> closeBlePeripheralServer(param, callback)
            else -> {
            }
        }
    } catch (e: Exception) {
        Log.e("BluetoothPlugin", "invoke", e)
        callback.onFail(systemError.toJson())
    }

    /**
     * Answers with the snapshot from the most recent beacon broadcast: an empty list before any
     * update arrives and after discovery stops.
     */
    private fun getBeacons(param: JSONObject, callback: ICallback) {
        val res = buildBeaconsJson()
        Log.d("BluetoothPlugin", "getBeacons:${res}")
        callback.onSuccess(res)
    }

    /**
     * Shared by getBeacons and the onBeaconUpdate event so both report the same shape. id1, id2
     * and id3 become uuid, major and minor, accuracy is the library's distance estimate, and
     * proximity is always 0.
     */
    private fun buildBeaconsJson(): JSONObject {
        val res = JSONObject()
        val array = JSONArray()
        beacons.forEach {
            array.put(
                JSONObject()
                    .put("uuid", it.id1.toString())
                    .put("major", it.id2.toInt())
                    .put("minor", it.id3.toInt())
                    .put("accuracy", it.distance)
                    .put("proximity", 0)
                    .put("rssi", it.rssi)
            )
        }
        res.put("beacons", array)
        return res
    }

    /**
     * A second start while a region is active fails with alreadyStartError; the region must be
     * stopped first.
     */
    private fun startBeaconDiscovery(param: JSONObject, callback: ICallback) {
        if (beaconRegion == null) {
            var uuids: List<String>? = null
            try {
                uuids = param.optJSONArray("uuids")?.let { array ->
                    ArrayList<String>(array.length()).apply {
                        repeat(array.length()) { add(array.getString(it)) }
                    }
                }
                // A missing or empty uuids array fails with invalidParamError before any state
                // changes.
                if (uuids.isNullOrEmpty()) {
                    callback.onFail(invalidParamError.toJson())
                    return
                }
                val identifiers = ArrayList<Identifier>(uuids.size)
                // Every uuid is parsed before beaconRegion is assigned. With ["bad", "valid"],
                // UUID.fromString throws on the first entry, the catch answers invalidParamError,
                // and beaconRegion stays null so a later start can be retried.
                uuids.forEach { identifiers.add(Identifier.fromUuid(UUID.fromString(it))) }
                beaconRegion = Region("myRegion", identifiers)
            } catch (e: Exception) {
                callback.onFail(invalidParamError.toJson())
                return
            }
            // The region is handed to BeaconService as a Parcelable extra; results come back later
            // as ACTION_BEACON_UPDATE broadcasts.
            val intent = Intent(context, BeaconService::class.java)
            intent.action = "startBeaconDiscovery"
            intent.putExtra("region", beaconRegion as Parcelable)
            context.startService(intent)
            notifyBeaconServiceChange(true, true)

            Log.d("BluetoothPlugin", "startBeaconDiscovery:${uuids}")
            callback.onSuccess(successResult.toJson())
        } else {
            callback.onFail(alreadyStartError.toJson())
        }
    }

    /**
     * A null callback is passed by onDestroy and closeBluetoothAdapter so that teardown reports
     * nothing. When discovery is not running, only a non-null caller gets notStartError.
     */
    private fun stopBeaconDiscovery(callback: ICallback?) {
        if (beaconRegion == null) {
            callback?.onFail(notStartError.toJson())
        } else {
            // The service is told to stop, the cached list is emptied and the stop event is
            // emitted before the region is cleared, so the event goes out while beaconRegion still
            // marks discovery as started.
            val intent = Intent(context, BeaconService::class.java)
            intent.action = "stopBeaconDiscovery"
            context.startService(intent)
            beacons = emptyList()
            notifyBeaconServiceChange(true, false)
            beaconRegion = null

            Log.d("BluetoothPlugin", "stopBeaconDiscovery")
            callback?.onSuccess(successResult.toJson())
        }
    }

    /**
     * When invoke has already routed this event through closeAdapterOnScope, adapterOpened is true
     * by now and the server is created without a second scope request.
     */
    private fun createBlePeripheralServerWithScope(appId: String, event: String, callback: ICallback) {
        closeAdapterOnScope(appId, event, callback) {
            createBlePeripheralServer(callback)
        }
    }

    /**
     * serverId is a fresh random UUID. The callbacks look the server up in peripheralServers by
     * that id whenever an event arrives, so a server removed from the map sends no responses.
     */
    @SuppressLint("MissingPermission")
    private fun createBlePeripheralServer(callback: ICallback) {
        val uuid = UUID.randomUUID().toString()
        val serverCallback = object : BluetoothGattServerCallback() {
            // Connection changes carry serverId so the applet can tell which of several servers
            // the central connected to.
            override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
                val params = JSONObject()
                    .put("deviceId", device.address)
                    .put("serverId", uuid)
                    .put("connected", newState == BluetoothGatt.STATE_CONNECTED)
                emitEvent("onBLEPeripheralConnectionStateChanged", params)
            }

            // Answers reads from the value stored on the characteristic, starting at offset. For a
            // 5-byte value and offset 3 the response holds the last 2 bytes; an offset at or past
            // the end gets an empty array. A characteristic with no value counts as empty.
            override fun onCharacteristicReadRequest(
                device: BluetoothDevice,
                requestId: Int,
                offset: Int,
                characteristic: BluetoothGattCharacteristic
            ) {
                val params = JSONObject()
                    .put("serviceId", characteristic.service.uuid.toString())
                    .put("characteristicId", characteristic.uuid.toString())
                emitEvent("onCharacteristicReadRequest", params)
                val data = characteristic.value ?: ByteArray(0)
                peripheralServers[uuid]?.sendResponse(
                    device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                    if (offset < data.size) data.copyOfRange(offset, data.size) else ByteArray(0)
                )
            }

            // The written bytes are emitted as Base64 and, when the central asks for a response,
            // echoed back with GATT_SUCCESS; this handler does not store them on the
            // characteristic.
            override fun onCharacteristicWriteRequest(
                device: BluetoothDevice,
                requestId: Int,
                characteristic: BluetoothGattCharacteristic,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray
            ) {
                val params = JSONObject()
                    .put("serviceId", characteristic.service.uuid.toString())
                    .put("characteristicId", characteristic.uuid.toString())
                    .put("value", Base64.encodeToString(value, Base64.DEFAULT))
                emitEvent("onCharacteristicWriteRequest", params)
                if (responseNeeded) {
                    peripheralServers[uuid]?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
                }
            }
        }
        // The server is stored before success is reported, so serverId is usable as soon as the
        // applet receives it.
        val bluetoothGattServer = bluetoothManager.openGattServer(activity, serverCallback)
        peripheralServers[uuid] = bluetoothGattServer
        Log.d("BluetoothPlugin", "createBlePeripheralServer:${uuid}")
        callback.onSuccess(
            JSONObject()
                .put("serverId", uuid)
        )
    }

    /**
     * Requests the bluetooth scope, then the advertise permission on platform level 31 and above,
     * then builds and starts advertising. The success or failure answer comes later from the
     * AdvertiseCallback, not from this method.
     */
    @SuppressLint("MissingPermission")
    private fun startBlePeripheralAdvertising(
        appId: String,
        param: JSONObject,
        callback: ICallback
    ) {
        val startAdvertising: () -> Unit = {
            try {
                // advertiseRequest is required: getJSONObject throws when it is absent, and the
                // catch below answers systemError.
                val powerLevel = param.optString("powerLevel", "medium")
                val advertiseRequest = param.getJSONObject("advertiseRequest")
                val connectable = advertiseRequest.optBoolean("connectable", true)
                val deviceName = advertiseRequest.optString("deviceName")
                val serviceUuids = advertiseRequest.optJSONArray("serviceUuids")?.let { array ->
                    ArrayList<String>(array.length()).apply {
                        // getString throws on a non-string entry. This runs inside the deferred
                        // lambda, outside dispatchMethod's try, so the catch below answers it.
                        repeat(array.length()) { i -> add(array.getString(i)) }
                    }
                }
                // Each manufacturerData entry must be an object; getJSONObject throws on anything
                // else.
                val manufacturerData = advertiseRequest.optJSONArray("manufacturerData")?.let { array ->
                    ArrayList<JSONObject>(array.length()).apply {
                        repeat(array.length()) { i -> add(array.getJSONObject(i)) }
                    }
                }
                val advertiser = bluetoothAdapter.bluetoothLeAdvertiser
                // Setting a deviceName renames the whole adapter, and setIncludeDeviceName then
                // advertises that adapter name.
                if (deviceName.isNotEmpty()) {
                    bluetoothAdapter.name = deviceName
                }

                val listenCallback = object : AdvertiseCallback() {
                    override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
                        super.onStartSuccess(settingsInEffect)
                        Log.d("BluetoothPlugin", "startBlePeripheralAdvertising success")
                        callback.onSuccess(JSONObject())
                    }

                    override fun onStartFailure(errorCode: Int) {
                        super.onStartFailure(errorCode)
                        Log.e("BluetoothPlugin", "startBlePeripheralAdvertising failed:$errorCode")
                        callback.onFail()
                    }
                }
                // powerLevel sets both mode and power: "low" gives low-power mode with low TX
                // power, "high" gives low-latency mode with high TX power, and any other value
                // gives balanced mode with medium TX power.
                val settings = AdvertiseSettings.Builder()
                    .setConnectable(connectable)
                    .setAdvertiseMode(
                        when (powerLevel) {
                            "low" -> AdvertiseSettings.ADVERTISE_MODE_LOW_POWER
                            "high" -> AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY
                            else -> AdvertiseSettings.ADVERTISE_MODE_BALANCED
                        }
                    )
                    .setTxPowerLevel(
                        when (powerLevel) {
                            "low" -> AdvertiseSettings.ADVERTISE_TX_POWER_LOW
                            "high" -> AdvertiseSettings.ADVERTISE_TX_POWER_HIGH
                            else -> AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM
                        }
                    )
                    .build()
                val advertiseData = AdvertiseData.Builder().run {
                    if (deviceName.isNotEmpty()) {
                        setIncludeDeviceName(true)
                    }
                    serviceUuids?.forEach {
                        addServiceUuid(ParcelUuid.fromString(it))
                    }
                    // manufacturerId is a hex string with an optional 0x prefix: "0x01A2" becomes
                    // "01A2" and then 418. manufacturerSpecificData is Base64 and is decoded to
                    // raw bytes.
                    manufacturerData?.forEach { item ->
                        addManufacturerData(
                            item.getString("manufacturerId").removePrefix("0x").toInt(16),
                            Base64.decode(item.getString("manufacturerSpecificData"), Base64.DEFAULT)
                        )
                    }
                    build()
                }
                // The callback is stored after the start request so that
                // stopBlePeripheralAdvertising can stop this set even while its start is still
                // pending.
                advertiser.startAdvertising(settings, advertiseData, listenCallback)
                advertiseCallbacks.add(listenCallback)

                Log.d("BluetoothPlugin", "startBlePeripheralAdvertising:$advertiseRequest")
            } catch (e: Exception) {
                Log.e("BluetoothPlugin", "startBlePeripheralAdvertising", e)
                callback.onFail(systemError.toJson())
            }
        }
        // Scope and permission failures both answer systemError.
        val scopeManager = AppletScopeManager(activity, appId)
        val request = ScopeRequest()
        request.addScope("scope.bluetooth")
        scopeManager.requestScope(request) { granted ->
            if (!granted) {
                callback.onFail(systemError.toJson())
            } else if (Build.VERSION.SDK_INT >= 31) {
                activity.askForPermissions("android.permission.BLUETOOTH_ADVERTISE")
                    .onGranted { startAdvertising() }
                    .onDenied { callback.onFail(systemError.toJson()) }
                    .go()
            } else {
                startAdvertising()
            }
        }
    }

    /**
     * Stops every advertisement started since the last stop. A null callback is passed by
     * closeBluetoothAdapter, which reports nothing.
     */
    @SuppressLint("MissingPermission")
    private fun stopBlePeripheralAdvertising(callback: ICallback?) {
        val advertiser = bluetoothAdapter.bluetoothLeAdvertiser
        advertiseCallbacks.forEach { advertiser.stopAdvertising(it) }
        advertiseCallbacks.clear()
        callback?.onSuccess(JSONObject())
        Log.d("BluetoothPlugin", "stopBlePeripheralAdvertising")
    }

    /**
     * Closes the server and forgets its id; an unknown serverId fails with noServiceError.
     */
    @SuppressLint("MissingPermission")
    private fun closeBlePeripheralServer(param: JSONObject, callback: ICallback) {
        val serverId = param.optString("serverId")
        val server = peripheralServers[serverId]
        if (server != null) {
            server.close()
            peripheralServers.remove(serverId)
            Log.d("BluetoothPlugin", "closeBlePeripheralServer:${serverId}")
            callback.onSuccess(successResult.toJson())
        } else {
            callback.onFail(noServiceError.toJson())
        }
    }

    /**
     * The service JSON is parsed through Gson into BluetoothService, and each characteristic and
     * descriptor is rebuilt as a platform object before the whole service is added to the server.
     */
    @SuppressLint("MissingPermission")
    private fun addBlePeripheralService(param: JSONObject, callback: ICallback) {
        val serverId = param.optString("serverId")
        val server = peripheralServers[serverId]
        if (server != null) {
            val serviceObj = param.optJSONObject("service")
            if (serviceObj != null) {
                val service = gson.fromJson(serviceObj.toString(), BluetoothService::class.java)
                val bluetoothService = BluetoothGattService(
                    UUID.fromString(service.uuid),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY
                )
                // Each bitmask starts from 0x0.inv().inv(), which is 0, and ORs in one flag per
                // true field; null or false fields add nothing. For read and notify set, the
                // properties come to PROPERTY_READ or PROPERTY_NOTIFY, that is 2 or 16, giving 18.
                service.characteristics.forEach { characteristic ->
                    val c = BluetoothGattCharacteristic(UUID.fromString(characteristic.uuid),
                        0x0.inv().inv() or
                                PropertyBitMapper.map(characteristic.properties?.notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY) or
                                PropertyBitMapper.map(characteristic.properties?.read, BluetoothGattCharacteristic.PROPERTY_READ) or
                                PropertyBitMapper.map(characteristic.properties?.write, BluetoothGattCharacteristic.PROPERTY_WRITE) or
                                PropertyBitMapper.map(characteristic.properties?.indicate, BluetoothGattCharacteristic.PROPERTY_INDICATE) or
                                PropertyBitMapper.map(characteristic.properties?.writeNoResponse, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                        ,
                        0x0.inv().inv() or
                                PropertyBitMapper.map(characteristic.permission?.readable, BluetoothGattCharacteristic.PERMISSION_READ) or
                                PropertyBitMapper.map(characteristic.permission?.readEncryptionRequired, BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED) or
                                PropertyBitMapper.map(characteristic.permission?.writeEncryptionRequired, BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED) or
                                PropertyBitMapper.map(characteristic.permission?.writeable, BluetoothGattCharacteristic.PERMISSION_WRITE)
                    )
                    // Initial values and descriptor values arrive as Base64 and are stored
                    // decoded; the read handler in createBlePeripheralServer serves these bytes.
                    characteristic.value?.also { c.value = Base64.decode(it, Base64.DEFAULT) }
                    characteristic.descriptors?.forEach { descriptor ->
                        c.addDescriptor(
                            BluetoothGattDescriptor(
                                UUID.fromString(descriptor.uuid),
                                ((0x0.inv().inv()) or
                                        PropertyBitMapper.map(descriptor.permission?.read, BluetoothGattDescriptor.PERMISSION_READ) or
                                        PropertyBitMapper.map(descriptor.permission?.write, BluetoothGattDescriptor.PERMISSION_WRITE)))
                                .apply {
                                    descriptor.value?.also { value = Base64.decode(it, Base64.DEFAULT) }
                                })
                    }
                    bluetoothService.addCharacteristic(c)
                }
                // The service is added only after all of its characteristics are attached.
                server.addService(bluetoothService)
                Log.d("BluetoothPlugin", "addBlePeripheralService:${serverId},${serviceObj}")
                callback.onSuccess(successResult.toJson())
            } else {
                callback.onFail(invalidDataError.toJson())
            }
        } else {
            callback.onFail(noServiceError.toJson())
        }
    }

    /**
     * Requires both a known serverId and a service present on that server; either miss fails with
     * noServiceError.
     */
    @SuppressLint("MissingPermission")
    private fun removeBlePeripheralService(param: JSONObject, callback: ICallback) {
        val serverId = param.optString("serverId")
        val server = peripheralServers[serverId]
        if (server != null) {
            val serviceId = param.getString("serviceId")
            val service = server.getService(UUID.fromString(serviceId))
            if (service != null) {
                server.removeService(service)
                // A successful removal also closes the server and drops its serverId from
                // peripheralServers, so later calls with that id fail with noServiceError.
                peripheralServers.remove(serverId)?.close()
                Log.d("BluetoothPlugin", "removeBlePeripheralService:${serverId},${serviceId}")
                callback.onSuccess(successResult.toJson())
            } else {
                callback.onFail(noServiceError.toJson())
            }
        } else {
            callback.onFail(noServiceError.toJson())
        }
    }

    /**
     * Replaces the stored value that read requests serve. If the service has no such
     * characteristic, one is created with no properties or permissions, given the value, and added
     * to the service.
     */
    @SuppressLint("MissingPermission")
    private fun writePeripheralCharacteristicValue(param: JSONObject, callback: ICallback) {
        val serverId = param.optString("serverId")
        val server = peripheralServers[serverId]
        if (server != null) {
            val serviceId = param.getString("serviceId")
            val service = server.getService(UUID.fromString(serviceId))
            if (service != null) {
                val characteristicId = param.getString("characteristicId")
                val value = param.getString("value")
                val needNotify = param.optBoolean("needNotify")
                val callbackId = param.optInt("callbackId")
                val characteristic = service.getCharacteristic(UUID.fromString(characteristicId))
                    ?.also { it.value = Base64.decode(value, Base64.DEFAULT) }
                    ?: BluetoothGattCharacteristic(
                        UUID.fromString(characteristicId),
                        0,
                        0
                    ).also { new -> new.value = Base64.decode(value, Base64.DEFAULT) }.also { service.addCharacteristic(it) }
                // notifyCharacteristicChanged is called with confirm true, which asks each
                // connected central for an indication.
                if (needNotify) {
                    server.connectedDevices?.forEach { device ->
                        server.notifyCharacteristicChanged(device, characteristic, true)
                    }
                }
                Log.d("BluetoothPlugin", "writeBLEPeripheralCharacteristicValue:${serverId},${serviceId}")
                callback.onSuccess(successResult.toJson())
            } else {
                callback.onFail(noServiceError.toJson())
            }
        } else {
            callback.onFail(noServiceError.toJson())
        }
    }

    /**
     * A malformed address makes getRemoteDevice throw. This helper answers invalidDataError itself
     * and returns null, so callers must stop without replying again.
     */
    private fun getRemoteDevice(deviceId: String, callback: ICallback): BluetoothDevice? {
        return try {
            bluetoothAdapter.getRemoteDevice(deviceId)
        } catch (e: Exception) {
            Log.e("BluetoothPlugin", "getDevice", e)
            callback.onFail(invalidDataError.toJson())
            null
        }
    }

    /**
     * Works only on services already discovered for this connection; an unknown or undiscovered
     * serviceId fails with noServiceError.
     */
    @SuppressLint("MissingPermission")
    private fun getBleDeviceCharacteristics(param: JSONObject, callback: ICallback) {
        val deviceId = param.getString("deviceId")
        val gatt = gattConnections[deviceId]
        if (gatt != null) {
            val serviceId = UUID.fromString(param.getString("serviceId"))
            val service = gatt.getService(serviceId)
            if (service != null) {
                // Each property bit becomes a boolean. For properties 10 (READ 2 or WRITE 8),
                // read, write and writeDefault are true, and writeDefault always mirrors write.
                val characteristics = service.characteristics?.map {
                    JSONObject()
                        .put("uuid", it.uuid)
                        .put(
                            "properties",
                            JSONObject()
                                .put("read", (it.properties and PROPERTY_READ) > 0)
                                .put("write", (it.properties and PROPERTY_WRITE) > 0)
                                .put("notify", (it.properties and PROPERTY_NOTIFY) > 0)
                                .put("indicate", (it.properties and PROPERTY_INDICATE) > 0)
                                .put("writeNoResponse", (it.properties and PROPERTY_WRITE_NO_RESPONSE) > 0)
                                .put("writeDefault", (it.properties and PROPERTY_WRITE) > 0)
                        )
                }
                Log.d("BluetoothPlugin", "getBLEDeviceCharacteristics ${deviceId} $characteristics")
                callback.onSuccess(JSONObject().put("characteristics", JSONArray().also {
                    characteristics?.forEach { item ->
                        it.put(item)
                    }
                }))
            } else {
                callback.onFail(noServiceError.toJson())
            }
        } else {
            callback.onFail(noConnectionError.toJson())
        }
    }

    /**
     * Lists whatever the last service discovery produced, each with whether it is a primary
     * service; before discovery completes the list is empty.
     */
    @SuppressLint("MissingPermission")
    private fun getBleDeviceServices(param: JSONObject, callback: ICallback) {
        val deviceId = param.getString("deviceId")
        val bluetoothGatt = gattConnections[deviceId]
        if (bluetoothGatt != null) {
            val services = bluetoothGatt.services.map {
                JSONObject().put("uuid", it.uuid.toString())
                    .put("isPrimary", it.type == BluetoothGattService.SERVICE_TYPE_PRIMARY)
            }
            Log.d("BluetoothPlugin", "getBLEDeviceServices:${services}")
            callback.onSuccess(JSONObject().put("services", JSONArray().also {
                services.forEach { item ->
                    it.put(item)
                }
            }))
        } else {
            callback.onFail(noConnectionError.toJson())
        }
    }

    /**
     * Answers through the gatt callback: success once services are discovered, or a failure on a
     * bad status or when the watchdog fires. The timeout is capped at 32000 ms, so 60000 becomes
     * 32000, and a timeout of 0 or less sets no watchdog.
     */
    @SuppressLint("MissingPermission")
    private fun createBleConnection(param: JSONObject, callback: ICallback) {
        val deviceId = param.optString("deviceId")
        val timeout = Math.min(param.optLong("timeout", 32 * 1000L), 32 * 1000L)
        val device = getRemoteDevice(deviceId, callback)
        if (device != null) {
            val gattCallback = object : BluetoothGattCallback() {
                override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                    Log.d("BluetoothPlugin", "createBLEConnection onConnectionStateChange gatt=${gatt.hashCode()}")
                    Log.d("BluetoothPlugin", "onConnectionStateChange $deviceId $status $newState")
                    // Every state change is emitted as onBLEConnectionStateChange before it is
                    // acted on.
                    val connected = newState == BluetoothProfile.STATE_CONNECTED
                    val connectionResult = JSONObject()
                        .put("deviceId", gatt.device.address)
                        .put("connected", connected)
                    emitEvent("onBLEConnectionStateChange", connectionResult)
                    // Any non-success status closes the connection, then on the UI thread cancels
                    // the watchdog and forgets the connection before the failure is reported.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        gatt.close()
                        activity.runOnUiThread {
                            bleConnectionTimeoutWatchDogs.remove(gatt)
                                ?.also { r -> handler.removeCallbacks(r) }
                            gattConnections.remove(deviceId)
                            // Status 0x101 maps to connectionFailError; every other non-success
                            // status maps to systemFaultError.
                            if (status == 0x101) {
                                callback.onFail(connectionFailError.toJson())
                            } else {
                                callback.onFail(systemFaultError.toJson())
                            }
                        }
                    } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices()
                        activity.runOnUiThread {
                            bleConnectionTimeoutWatchDogs.remove(gatt)
                                ?.also { r -> handler.removeCallbacks(r) }
                        }
                    }
                }

                // Notifications and completed reads both reach the applet as
                // onBLECharacteristicValueChange, with the value in Base64.
                override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                    Log.d("BluetoothPlugin", "createBLEConnection onCharacteristicChanged gatt=${gatt.hashCode()}")
                    val connected = JSONObject()
                        .put("deviceId", gatt.device.address)
                        .put("serviceId", characteristic.service.uuid.toString())
                        .put("characteristicId", characteristic.uuid.toString())
                        .put("value", Base64.encodeToString(characteristic.value, Base64.DEFAULT))
                    emitEvent("onBLECharacteristicValueChange", connected)
                }

                // Only read and written inside runOnUiThread, so the check and set happen on one
                // thread; it makes the first discovery result the only answer, even though
                // discovery can be requested more than once.
                private var answered = false

                override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                    // A completed read is delivered the same way as a notification.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onCharacteristicChanged(gatt, characteristic)
                    }
                }

                @SuppressLint("MissingPermission")
                override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                    Log.d("BluetoothPlugin", "createBLEConnection onServicesDiscovered gatt=${gatt.hashCode()}")
                    Log.d("BluetoothPlugin", "onServicesDiscovered ${device.toString()} $status")
                    activity.runOnUiThread {
                        if (!answered) {
                            answered = true
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                callback.onSuccess(successResult.toJson())
                            } else {
                                callback.onFail(systemError.toJson())
                            }
                        }
                    }
                }

                // Answers the callback stored by getBleDeviceRssi for this device address, if any;
                // the status is not checked.
                override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
                    Log.d("BluetoothPlugin", "createBLEConnection onReadRemoteRssi gatt=${gatt.hashCode()}")
                    val rssiCallback = rssiCallbacks[gatt.device.address]
                    Log.d("BluetoothPlugin", "onReadRemoteRssi:${gatt.device.address},${rssi}")
                    rssiCallback?.onSuccess(JSONObject().put("RSSI", rssi))
                }
            }
            // An older connection to the same device is cancelled, disconnected and closed before
            // the new one is made, so its watchdog cannot fire against the replacement.
            gattConnections.remove(deviceId)?.also { old ->
                bleConnectionTimeoutWatchDogs.remove(old)?.also { r -> handler.removeCallbacks(r) }
                old.disconnect()
                old.close()
            }
            // autoConnect is true and the transport is forced to LE, so the stack keeps trying
            // until the device is reachable; the watchdog bounds that wait.
            val bluetoothGatt = device.connectGatt(context, true, gattCallback, BluetoothDevice.TRANSPORT_LE)
            Log.d("BluetoothPlugin", "createBLEConnection bluetoothGatt=${bluetoothGatt.hashCode()}")
            if (timeout > 0) {
                // On timeout the gatt is torn down and forgotten and the call fails with
                // operateTimeoutError. It runs on the main looper, in step with the UI-thread
                // cleanup in onConnectionStateChange.
                val runnable = Runnable {
                    bluetoothGatt.disconnect()
                    bluetoothGatt.close()
                    gattConnections.remove(deviceId)
                    bleConnectionTimeoutWatchDogs.remove(bluetoothGatt)
                    callback.onFail(operateTimeoutError.toJson())
                }
                handler.postDelayed(runnable, timeout)
                bleConnectionTimeoutWatchDogs[bluetoothGatt] = runnable
            }
            // The entry is stored in gattConnections right away, so calls such as
            // closeBLEConnection can find the device before it has connected.
            bluetoothGatt.discoverServices()
            gattConnections[deviceId] = bluetoothGatt
            Log.d("BluetoothPlugin", "createBLEConnection:${deviceId}")
        }
    }

    /**
     * The close event is emitted here directly, since a closed gatt delivers no further connection
     * callbacks; the pending watchdog is cancelled as well.
     */
    @SuppressLint("MissingPermission")
    private fun closeBleConnection(param: JSONObject, callback: ICallback) {
        val deviceId = param.getString("deviceId")
        val gatt = gattConnections[deviceId]
        if (gatt != null) {
            gatt.disconnect()
            gatt.close()
            bleConnectionTimeoutWatchDogs.remove(gatt)?.also { r -> handler.removeCallbacks(r) }
            val connectionResult = JSONObject()
                .put("deviceId", deviceId)
                .put("connected", false)
            emitEvent("onBLEConnectionStateChange", connectionResult)
            gattConnections.remove(deviceId)
            Log.d("BluetoothPlugin", "closeBLEConnection:${deviceId}")
            callback.onSuccess(successResult.toJson())
        } else {
            callback.onFail(noConnectionError.toJson())
        }
    }

    /**
     * Only starts the read. The value comes later through onReadRemoteRssi, which uses the
     * callback stored here; a refused request fails at once with systemError.
     */
    @SuppressLint("MissingPermission")
    private fun getBleDeviceRssi(param: JSONObject, callback: ICallback) {
        val deviceId = param.getString("deviceId")
        val gatt = gattConnections[deviceId]
        if (gatt != null) {
            val success = gatt.readRemoteRssi()
            Log.d("BluetoothPlugin", "getBLEDeviceRSSI")
            // Stored even when the request is refused, which replaces any earlier callback for
            // this device.
            rssiCallbacks[deviceId] = callback
            if (!success) {
                callback.onFail(systemError.toJson())
            }
        } else {
            callback.onFail(noConnectionError.toJson())
        }
    }

    /**
     * Reports the requested mtu as soon as the stack accepts the request; the negotiated size is
     * not awaited.
     */
    @SuppressLint("MissingPermission")
    private fun setBleMtu(param: JSONObject, callback: ICallback) {
        val deviceId = param.getString("deviceId")
        val mtu = param.getInt("mtu")
        val gatt = gattConnections[deviceId]
        if (gatt != null) {
            val success = gatt.requestMtu(mtu)
            if (success) {
                Log.d("BluetoothPlugin", "setBLEMTU $deviceId success")
                callback.onSuccess(JSONObject().put("mtu", mtu))
            } else {
                Log.e("BluetoothPlugin", "setBLEMTU $deviceId fail")
                callback.onFail(systemError.toJson())
            }
        } else {
            callback.onFail(noConnectionError.toJson())
        }
    }

    /**
     * Needs a connection, a discovered service and the characteristic, failing with
     * noConnectionError, noServiceError or noCharacteristicError in that order.
     */
    @SuppressLint("MissingPermission")
    private fun notifyCharacteristicValueChange(param: JSONObject, callback: ICallback) {
        val deviceId = param.getString("deviceId")
        val gatt = gattConnections[deviceId]
        if (gatt != null) {
            val serviceId = UUID.fromString(param.getString("serviceId"))
            val characteristicId = UUID.fromString(param.getString("characteristicId"))
            val state = param.getBoolean("state")
            val characteristicType = param.optString("type", "indication")
            val service = gatt.getService(serviceId)
            if (service != null) {
                val characteristic = service.getCharacteristic(characteristicId)
                if (characteristic != null) {
                    // The local notification flag is set and the client configuration descriptor,
                    // where the characteristic has one, is written. Success reflects whether both
                    // calls returned true.
                    val success = gatt.setCharacteristicNotification(characteristic, state) &&
                        characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))?.let { d ->
                            d.value = when {
                                // state false always disables. Otherwise indication is chosen when
                                // the characteristic can indicate and either type is "indication"
                                // (the default) or it cannot notify. With only the INDICATE bit
                                // and type "notification", indication is still used; with both
                                // bits and type "notification", notification is used.
                                !state -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                                (characteristic.properties and PROPERTY_INDICATE) > 0 &&
                                    (characteristicType == "indication" || (characteristic.properties and PROPERTY_NOTIFY) == 0) ->
                                    BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                                else -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            }
                            gatt.writeDescriptor(d)
                        } ?: true
                    Log.d("BluetoothPlugin", "notifyBLECharacteristicValueChange ${deviceId} $state")
                    if (success) {
                        callback.onSuccess(successResult.toJson())
                    } else {
                        callback.onFail()
                    }
                } else {
                    callback.onFail(noCharacteristicError.toJson())
                }
            } else {
                callback.onFail(noServiceError.toJson())
            }
        } else {
            callback.onFail(noConnectionError.toJson())
        }
    }

    /**
     * Success only means the read request was accepted. The value arrives later as an
     * onBLECharacteristicValueChange event through onCharacteristicRead.
     */
    @SuppressLint("MissingPermission")
    private fun readCharacteristicValue(param: JSONObject, callback: ICallback) {
        val deviceId = param.getString("deviceId")
        val gatt = gattConnections[deviceId]
        if (gatt != null) {
            val serviceId = UUID.fromString(param.getString("serviceId"))
            val characteristicId = UUID.fromString(param.getString("characteristicId"))
            val service = gatt.getService(serviceId)
            if (service != null) {
                val characteristic = service.getCharacteristic(characteristicId)
                if (characteristic != null) {
                    val success = gatt.readCharacteristic(characteristic)
                    Log.d("BluetoothPlugin", "readBLECharacteristicValue $deviceId $success")
                    if (success) {
                        callback.onSuccess(successResult.toJson())
                    } else {
                        callback.onFail(systemError.toJson())
                    }
                } else {
                    callback.onFail(noCharacteristicError.toJson())
                }
            } else {
                callback.onFail(noServiceError.toJson())
            }
        } else {
            callback.onFail(noConnectionError.toJson())
        }
    }

    /**
     * Validates the write mode against the characteristic's properties before writing; the value
     * arrives as Base64.
     */
    @SuppressLint("MissingPermission")
    private fun writeCharacteristicValue(param: JSONObject, callback: ICallback) {
        val deviceId = param.getString("deviceId")
        val gatt = gattConnections[deviceId]
        if (gatt != null) {
            val serviceId = UUID.fromString(param.getString("serviceId"))
            val characteristicId = UUID.fromString(param.getString("characteristicId"))
            val writeType = param.optString("writeType")
            val value = param.getString("value")
            val service = gatt.getService(serviceId)
            if (service != null) {
                val characteristic = service.getCharacteristic(characteristicId)
                if (characteristic != null) {
                    // Without writeType, the characteristic keeps the write type it already had;
                    // an unrecognised value falls back to the default write with response.
                    if (!writeType.isNullOrEmpty()) {
                        characteristic.writeType = when (writeType) {
                            "write" -> BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                            "writeNoResponse" -> BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                            else -> BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        }
                    }
                    // "writeNoResponse" needs its own property bit. Any other request only needs
                    // one of the two write bits, so a characteristic that supports only
                    // write-without-response still accepts a plain request.
                    if (writeType == "writeNoResponse" && (characteristic.properties and PROPERTY_WRITE_NO_RESPONSE) == 0) {
                        callback.onFail(propertyNotSupportError.toJson())
                        return
                    } else if ((characteristic.properties and PROPERTY_WRITE) == 0 &&
                        (characteristic.properties and PROPERTY_WRITE_NO_RESPONSE) == 0
                    ) {
                        callback.onFail(propertyNotSupportError.toJson())
                        return
                    }
                    characteristic.value = Base64.decode(value, Base64.DEFAULT)
                    // Success means the stack accepted the write; no completion callback is
                    // awaited.
                    val success = gatt.writeCharacteristic(characteristic)
                    Log.d("BluetoothPlugin", "writeBLECharacteristicValue:${deviceId}")
                    if (success) {
                        callback.onSuccess(successResult.toJson())
                    } else {
                        callback.onFail(systemError.toJson())
                    }
                } else {
                    callback.onFail(noCharacteristicError.toJson())
                }
            } else {
                callback.onFail(noServiceError.toJson())
            }
        } else {
            callback.onFail(noConnectionError.toJson())
        }
    }

    /**
     * Lists devices this plugin holds GATT connections to, not every device the system has
     * connected.
     */
    @SuppressLint("MissingPermission")
    private fun getConnectedBluetoothDevices(param: JSONObject, callback: ICallback) {
        val services = param.optJSONArray("services")?.let { array ->
            ArrayList<String>(array.length()).apply { repeat(array.length()) { add(array.optString(it)) } }
        }
        // Without services, every connection is listed. With services, a device is kept when any
        // listed UUID string equals one of its discovered service UUIDs. UUID.toString is
        // lowercase, so uppercase entries never match, and an empty array matches nothing.
        val devices =
            gattConnections.values.filter { gatt ->
                services?.any { service ->
                    gatt.services?.map { it.uuid.toString() }?.contains(service) ?: false
                } ?: true
            }
        Log.d("BluetoothPlugin", "getConnectedBluetoothDevices ${devices.map { it.device }}")
        callback.onSuccess(JSONObject().put("devices", JSONArray().also {
            devices
                .map { JSONObject().put("name", it.device.name).put("deviceId", it.device.address) }
                .forEach { item ->
                    it.put(item)
                }
        }))
    }

    /**
     * Sets the Base64-decoded pin and starts bonding, then reports success at once without waiting
     * for the bond result; bond broadcasts are not turned into events.
     */
    @SuppressLint("MissingPermission")
    private fun makeBluetoothPair(param: JSONObject, callback: ICallback) {
        val deviceId = param.optString("deviceId")
        val pinBufStr = param.optString("pin")
        val timeout = param.optLong("timeout", 20 * 1000)
        getRemoteDevice(deviceId, callback)?.also {
            it.setPin(Base64.decode(pinBufStr, Base64.DEFAULT))
            it.createBond()
            callback.onSuccess(successResult.toJson())
        }
    }

    /**
     * foundDeviceIds is cleared even when no scanner is available, because also runs on the safe
     * call's result whether or not it is null.
     */
    @SuppressLint("MissingPermission")
    private fun stopScan(callback: ICallback?) {
        Log.d("BluetoothPlugin", "stop scan")
        bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback).also { foundDeviceIds.clear() }
        discovering = false
        notifyAdapterStateChange(true, discovering)
        callback?.onSuccess(JSONObject())
    }

    /**
     * Every device collected by scans since the adapter was last closed, serialised by Gson from
     * Device.
     */
    private fun getBluetoothDevices(callback: ICallback) {
        val devicesJson = JSONObject().put("devices", JSONArray(gson.toJson(devices.values)))
        Log.d("BluetoothPlugin", "getBluetoothDevices:$devicesJson")
        callback.onSuccess(devicesJson)
    }

    /**
     * available reflects the radio state at call time, and discovering reflects the plugin's own
     * scan flag.
     */
    private fun getBluetoothAdapterState(callback: ICallback) {
        val state = bluetoothAdapter.state
        val stateJson = JSONObject()
            .put("discovering", discovering)
            .put("available", state == BluetoothAdapter.STATE_ON)
        Log.d("BluetoothPlugin", "getBluetoothAdapterState:$stateJson")
        callback.onSuccess(stateJson)
    }

    /**
     * Does not power on the radio, which invoke has already checked; it only requests the
     * bluetooth scope and marks the adapter open.
     */
    @SuppressLint("MissingPermission")
    private fun openBluetoothAdapter(appId: String, scope: String, callback: ICallback) {
        Log.d("BluetoothPlugin", "openBluetoothAdapter")
        // Marks the adapter open when the scope is granted, then reports the scope result.
        requestBluetoothScope(appId, scope, callback) { granted ->
            if (granted) {
                adapterOpened = true
                callback.onSuccess(successResult.toJson())
            } else {
                callback.onFail(systemFaultError.toJson())
            }
        }
    }

    /**
     * Tears down in dependency order: scanning, beacons and advertising first, then servers and
     * client connections, then watchdogs and cached callbacks and devices, and finally the open
     * flag. Internal stops get null callbacks so that only this call is answered.
     */
    @SuppressLint("MissingPermission")
    private fun closeBluetoothAdapter(callback: ICallback?) {
        stopScan(null)
        stopBeaconDiscovery(null)
        stopBlePeripheralAdvertising(null)
        peripheralServers.forEach { it.value.close() }
        peripheralServers.clear()
        gattConnections.forEach { it.value.let { it.disconnect(); it.close() } }
        gattConnections.clear()
        bleConnectionTimeoutWatchDogs.values.forEach { handler.removeCallbacks(it) }
        bleConnectionTimeoutWatchDogs.clear()
        rssiCallbacks.clear()
        devices.clear()
        adapterOpened = false
        Log.d("BluetoothPlugin", "closeBluetoothAdapter")
        callback?.onSuccess(successResult.toJson())
    }

    /**
     * Runs after the scope check and, on platform level 31 and above, the scan permission.
     * Failures at either step answer systemError.
     */
    @SuppressLint("MissingPermission")
    private fun startBleScan(appId: String, param: JSONObject, callback: ICallback) {
        val startScan: () -> Unit = scan@{
            val services = param.optJSONArray("services")?.let { array ->
                ArrayList<String>(array.length()).apply {
                    repeat(array.length()) { i -> add(array.optString(i)) }
                }
            }
            val allowDuplicatesKey = param.optBoolean("allowDuplicatesKey", false)
            val interval = param.optLong("interval", 0)
            val powerLevel = param.optString("powerLevel", "medium")
            // Set before the scan starts so that the first results are filtered with this scan's
            // setting.
            this.allowDuplicates = allowDuplicatesKey
            Log.d("BluetoothPlugin", "start scan")
            bluetoothAdapter.bluetoothLeScanner?.also { scanner ->
                val filters = services?.map {
                    try {
                        ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid(UUID.fromString(it)))
                            .build()
                    } catch (e: Exception) {
                        callback.onFail(invalidDataError.toJson())
                        return@scan
                    }
                }
                scanner.startScan(
                    filters,
                    ScanSettings.Builder().setScanMode(
                        when (powerLevel) {
                            "low" -> ScanSettings.SCAN_MODE_LOW_POWER
                            "high" -> ScanSettings.SCAN_MODE_LOW_LATENCY
                            else -> ScanSettings.SCAN_MODE_BALANCED
                        }
                    )
                        .setReportDelay(interval)
                        .build(), scanCallback
                )
            }
            discovering = true
            notifyAdapterStateChange(true, discovering)
            callback.onSuccess(successResult.toJson())
        }
        val scopeManager = AppletScopeManager(activity, appId)
        val request = ScopeRequest()
        request.addScope("scope.bluetooth")
        scopeManager.requestScope(request) { granted ->
            if (!granted) {
                callback.onFail(systemError.toJson())
            } else if (Build.VERSION.SDK_INT >= 31) {
                activity.askForPermissions("android.permission.BLUETOOTH_SCAN")
                    .onGranted { startScan() }
                    .onDenied { callback.onFail(systemError.toJson()) }
                    .go()
            } else {
                startScan()
            }
        }
    }

    /**
     * It sets adapterOpened to true only after the bluetooth scope is granted. If it is already
     * open, the action runs straight away.
     */
    private fun closeAdapterOnScope(appId: String, scope: String, callback: ICallback, runnable: () -> Unit) {
        if (!adapterOpened) {
            requestBluetoothScope(appId, scope, callback) { granted ->
                if (granted) {
                    adapterOpened = true
                    runnable()
                } else {
                    callback.onFail(systemFaultError.toJson())
                }
            }
        } else {
            runnable()
        }
    }

    /**
     * Always requests scope.bluetooth and hands the granted flag to action; the scope argument is
     * not used in the request.
     */
    private fun requestBluetoothScope(appId: String, scope: String, callback: ICallback, action: (Boolean) -> Unit) {
        val scopeManager = AppletScopeManager(context, appId)
        val request = ScopeRequest()
        request.addScope("scope.bluetooth")
        scopeManager.requestScope(request) {
            action(it)
        }
    }

    /**
     * Emits onBluetoothAdapterStateChange; called by the scan start and stop paths and by
     * AdapterStateReceiver.
     */
    fun notifyAdapterStateChange(available: Boolean, discovering: Boolean) {
        val adapterStateChange = JSONObject()
            .put("available", available)
            .put("discovering", discovering)
        emitEvent("onBluetoothAdapterStateChange", adapterStateChange)
    }

    fun notifyBeaconServiceChange(available: Boolean, discovering: Boolean) {
        val adapterStateChange = JSONObject()
            .put("available", available)
            .put("discovering", discovering)
        emitEvent("onBeaconServiceChange", adapterStateChange)
    }

    /**
     * Events are posted to the UI thread because stack callbacks arrive on other threads. The
     * params are sent to the activity's subscribe handler as a JSON string.
     */
    fun emitEvent(event: String, params: JSONObject) {
        Log.d("BluetoothPlugin", "onEvent:$event,$params")
        activity.runOnUiThread {
            activity.serviceSubscribeCallbackHandlerCompat(event, params.toString(), 0, null)
        }
    }

    /**
     * Turns system Bluetooth broadcasts into applet events.
     */
    private inner class AdapterStateReceiver : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra reads as 0, which is not STATE_ON, so it is reported as
                    // unavailable. The discovering flags come from the plugin's own state and are
                    // not reset when the radio turns off.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                    notifyAdapterStateChange(state == BluetoothAdapter.STATE_ON, discovering)
                    notifyBeaconServiceChange(state == BluetoothAdapter.STATE_ON, beaconRegion != null)
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    val state = device?.bondState
                    // bond state changes are not reported to the applet
                    when (state) {
                        BluetoothDevice.BOND_BONDING -> {
                        }
                        BluetoothDevice.BOND_BONDED -> {
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives BeaconService's results, replaces the cached list and pushes it to the applet as
     * onBeaconUpdate.
     */
    private inner class BeaconUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_BEACON_UPDATE" -> {
                    val newBeacons = intent.getParcelableArrayListExtra<Beacon>("beacons")
                    Log.d("BluetoothPlugin", "ACTION_BEACON_UPDATE:${newBeacons}")
                    beacons = newBeacons!!
                    emitEvent("onBeaconUpdate", buildBeaconsJson())
                }
            }
        }
    }

    /**
     * Single-result and batched deliveries both go through handleResults, so the same duplicate
     * rules apply to both.
     */
    private inner class ScanResultCallback : ScanCallback() {
        /**
         * Scan failures are only logged; no event is emitted and discovering stays true.
         */
        override fun onScanFailed(errorCode: Int) {
            Log.e("BluetoothPlugin", "onScanFailed:$errorCode")
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            Log.d("BluetoothPlugin", "onScanResult:$result")
            handleResults(listOf(result))
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            Log.d("BluetoothPlugin", "onBatchScanResults:$results")
            handleResults(results)
        }

        @SuppressLint("MissingPermission")
        private fun handleResults(results: List<ScanResult>) {
            val devices = results.map { result ->
                result.device.address to Device(
                    result.device.name ?: result.scanRecord?.deviceName ?: "",
                    result.device.address,
                    result.rssi,
                    result.scanRecord?.manufacturerSpecificData,
                    result.scanRecord?.serviceUuids?.map { it.toString() },
                    result.scanRecord?.deviceName,
                    result.scanRecord?.serviceData?.entries?.associateBy({ entry -> entry.key.toString() }, { entry -> entry.value })
                )
            }.toMap().let { found ->
                found.takeIf { allowDuplicates } ?: found.filterKeys { k -> !foundDeviceIds.contains(k) }
            }
            if (devices.isNotEmpty()) {
                foundDeviceIds.addAll(devices.keys)
                this@BluetoothPlugin.devices.putAll(devices)
                val eventParam = JSONObject().put("devices", JSONArray(gson.toJson(devices.values)))
                emitEvent("onBluetoothDeviceFound", eventParam)
            }
        }
    }

    /**
     * Turns an optional flag into a bit: only true yields newValue, while false and null yield 0.
     */
    private object PropertyBitMapper {
        fun map(value: Boolean?, newValue: Int): Int {
            return if (value == true) newValue else 0
        }
    }

    /**
     * Error constants sent to the applet; the shared ones are public so other classes can answer
     * with the same codes.
     */
    companion object {
        /**
         * errCode 0 marks success and is the value most handlers send on success.
         */
        val successResult = Err(0, "", "正常")
        private val alreadyConnectedError = Err(-1, "already connet", "已连接")
        private val notInitError = Err(10000, "not init", "未初始化蓝牙适配器")
        private val unavailableError = Err(10001, "not available", "当前蓝牙适配器不可用")
        private val noDeviceError = Err(10002, "no device", "没有找到指定设备")
        val connectionFailError = Err(10003, "connection fail", "连接失败")
        private val noServiceError = Err(10004, "no service ", "没有找到指定服务")
        private val noCharacteristicError = Err(10005, "no characteristic", "没有找到指定特征")
        private val noConnectionError = Err(10006, "no connection", "当前连接已断开")
        private val propertyNotSupportError = Err(10007, "property not support", "当前特征不支持此操作")
        val systemError = Err(10008, "system error", "其余所有系统上报的异常")
        private val notSupportError = Err(10009, "system not support", "Android 系统特有，系统版本低于 4.3 不支持 BLE")
        val operateTimeoutError = Err(10012, "operate time out", "连接超时")
        val invalidDataError = Err(10013, "invalid_data", "连接 deviceId 为空或者是格式不正确")
        private val unsupportedError = Err(11000, "unsupport", "系统或设备不支持")
        private val bluetoothServiceUnavailableError = Err(11001, "bluetooth service unavailable", "蓝牙服务不可用")
        val locationServiceUnavailableError = Err(11002, "location service unavailable", "位置服务不可用")
        private val alreadyStartError = Err(11003, "already start", "已经开始搜索")
        private val notStartError = Err(11004, "not startBeaconDiscovery", "还未开始搜索")
        val systemFaultError = Err(11005, "system error", "系统错误")
        private val invalidParamError = Err(11006, "invalid data", "参数不正确")

        /**
         * toJson sends only errCode and errMsg, so desc never reaches the applet. equals and
         * hashCode still compare all three fields.
         */
        class Err(val errCode: Int, val errMsg: String, val desc: String) {
            // The same JSON shape is sent for successResult and for every error.
            fun toJson(): JSONObject = JSONObject().put("errCode", errCode).put("errMsg", errMsg)

            // Value equality over all three fields, kept consistent with hashCode below.
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Err) return false
                if (errCode != other.errCode) return false
                if (errMsg != other.errMsg) return false
                if (desc != other.desc) return false
                return true
            }

            override fun hashCode(): Int {
                var result = errCode
                result = 31 * result + errMsg.hashCode()
                result = 31 * result + desc.hashCode()
                return result
            }

            override fun toString(): String {
                return "Err(errCode=$errCode, errMsg=$errMsg, desc=$desc)"
            }
        }
    }

}
