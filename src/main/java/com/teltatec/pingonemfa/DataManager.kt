/*
 * Keeps the device and session settings, each cached in a field and backed by a stored string key:
 * getters read through readPreference on first use, and setters write through PreferenceWriter.
 * Region data lives in two stores. Fixed regions use an EnumMap of Region to RegionData, and
 * dynamic geos use a list of GeoInfo/RegionData pairs. Both are loaded from JSON with Gson during
 * construction and rewritten whole on save. Callers share one instance from SessionConfigKey.get,
 * and lookups such as getLastGeoRegionJwt and isGeoActive route a geo name to one store or the
 * other.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.EnumMap

class DataManager constructor(val context: Context)
{
    private val logger =  org.slf4j.LoggerFactory.getLogger(DataManager::class.java)
    //data keys
    init {
        logger.info("flow=[ROOT] message=\"DataManager initialized\"")
    }
    /**
     * Properties are initialized in declaration order, so every key used by a loader further down
     * (knownGeos, regionsData, dynamicGeos, isPaired, trusted) must be declared above that loader;
     * a key declared after it would still be null when the loader runs.
     */
    private val applicationStatusKey = "application_status"
    private val applicationStatusTrustedKey = "application_status_trusted"
    private val dataCenterKey = "data_center"
    val cloudProjectNumberKey = "gcpn"
    private val installedAppIdKey = "installed_app_id"
    private val jwtSigningAlgorithmKey = "jwtsa"
    private val mdhashKey = "mdhash"
    private val mobileDeviceFpKey = "mobile_device_fp"
    private val mobileDeviceIdKey = "mobile_device_id"
    val mobileDeviceMarketNameKey = "mobile_device_market_name"
    private val fcmRegistrationTokenKey = "fcm_registration_token"
    private val splstKey = "splst"
    private val sptKey = "spt"
    private val spkKey = "spk"
    private val globalIdKey = "global_id"
    private val utJwtKey = "utjwt"

    private val regionKey = "com.teltatec.pingone.region"
    private val firstRegionKey = "com.teltatec.pingone.first.region"

    //if it is not null then it is guaranteed to be valid region
    private var region: Region? = null

    val lastRegionKey = "com.teltatec.pingone.last.region"
    private val lastGeoKey = "com.teltatec.pingone.last.geo"

    private val rsaKeyPairAliasKey = "com.teltatec.pingone.rsakpksa"

    private val ecKeyPairAliasKey = "com.teltatec.pingone.eckpksa"

    private val rsaDefaultKeyName = "P14CPKeyRSA"

    private val ecDefaultKeyName = "P14CKeyEC"

    private val regionsKey = "com.teltatec.pingone.regions"

    private val knownGeosKey = "com.teltatec.pingone.known.geos"

    private val dynamicGeosKey = "com.teltatec.pingone.paired.geos"
    companion object SessionConfigKey {
        @Volatile
        private var instance: DataManager? = null

        fun get(context: Context): DataManager =
            instance ?: synchronized(this) {
                instance ?: DataManager(context).also { instance = it }
            }
    }

    /* contains geo name and corresponding regional data for known geos */
    private var knownGeos= loadKnownGeos(context)

    /**
     * Loaded once at construction; an absent key gives an empty EnumMap, and later reads use this
     * field rather than storage.
     */
    private var regionsData = loadRegionsData(context)

    /**
     * Read-through cache: while the field is null every access reads storage again, so a missing
     * key is re-read each time; assigning writes the value through PreferenceWriter. The nullable
     * properties below follow the same pattern unless noted.
     */
    var globalId: String? = null
        set(value) {
            field = value
            PreferenceWriter.storeValue(context, globalIdKey, value)
        }
        get() {
            if (field == null) {
                field = readPreference(context, globalIdKey)
            }
            return field
        }

    /**
     * Unlike its neighbours, assigning only changes the field and writes nothing; the value
     * normally comes from storage under cloudProjectNumberKey.
     */
    var cloudProjectNumber: String? = null
        get() {
            if (field == null) {
                field = readPreference(context, cloudProjectNumberKey)
            }
            return field
        }

    /**
     * Assigning also writes the value to storage.
     */
    var installedAppId: String? = null
        set(value) {
            field = value
            PreferenceWriter.storeValue(context, installedAppIdKey, value)
        }
        get() {
            if (field == null) {
                field = readPreference(context, installedAppIdKey)
            }
            return field
        }

    /* contains geo name and corresponding regional data for dynamic geos */
    private var dynamicGeos = loadDynamicGeos(context)

    /**
     * Called once during construction; the TypeToken keeps the Pair element types for Gson, and an
     * absent key yields an empty list.
     */
    private fun loadDynamicGeos(context: Context): ArrayList<Pair<GeoInfo, RegionData?>> {
        return this.readPreference(
            context,
            dynamicGeosKey
        )?.let {
            val arrayListType = object : TypeToken<ArrayList<Pair<GeoInfo?, RegionData?>?>?>() {}.type
            Gson().fromJson(it, arrayListType)
        } ?: ArrayList()
    }

    var jwtSigningAlgorithm: String? = null
        set(value) {
            field = value
            PreferenceWriter.storeValue(context, jwtSigningAlgorithmKey, value)
        }
        get() {
            if (field == null) {
                field = readPreference(context, jwtSigningAlgorithmKey)
            }
            return field
        }

    /**
     * An empty alias or one equal to the default name means no custom alias was set, so
     * mobileDeviceId is used instead. Example: with no stored algorithm and nothing under the RSA
     * alias key, getRsaKeyPairAlias returns rsaDefaultKeyName, the comparison matches, and
     * mobileDeviceId is returned.
     */
    fun getSigningKeyAlias() : String? {
        // A stored JWT signing algorithm selects the EC key (ES256); without one the RSA key (RS256)
        // is used.
        val algorithm = if (jwtSigningAlgorithm == null) "RS256" else "ES256"
        return if (algorithm == "RS256") {
            if (this.getRsaKeyPairAlias().isNullOrEmpty() || this.getRsaKeyPairAlias() == rsaDefaultKeyName) {
                this.mobileDeviceId
            } else {
                this.getRsaKeyPairAlias()
            }
        } else if (algorithm == "ES256") {
            if (this.getEcKeyPairAlias().isNullOrEmpty() || this.getEcKeyPairAlias() == ecDefaultKeyName) {
                this.mobileDeviceId
            } else {
                this.getEcKeyPairAlias()
            }
        } else {
            null
        }
    }

    /**
     * Never returns null: a stored alias wins, otherwise the default EC name is cached, so after
     * the first call with nothing stored, storage is not read again.
     */
    fun getEcKeyPairAlias(): String {
        if (this.ecKeyPairAlias == null) {
            this.ecKeyPairAlias = readPreference(context, this.ecKeyPairAliasKey)
        }
        if (this.ecKeyPairAlias == null) {
            this.ecKeyPairAlias = this.ecDefaultKeyName
        }
        return this.ecKeyPairAlias!!
    }

    private var ecKeyPairAlias: String? = null

    fun setEcKeyPairAlias(alias: String) {
        this.ecKeyPairAlias = alias
        PreferenceWriter.storeValue(context, this.ecKeyPairAliasKey, alias)
    }

    /**
     * Same fallback as getEcKeyPairAlias, using the RSA alias key and default name.
     */
    fun getRsaKeyPairAlias(): String {
        if (this.rsaKeyPairAlias == null) {
            this.rsaKeyPairAlias = readPreference(context, this.rsaKeyPairAliasKey)
        }
        if (this.rsaKeyPairAlias == null) {
            this.rsaKeyPairAlias = this.rsaDefaultKeyName
        }
        return this.rsaKeyPairAlias!!
    }

    private var rsaKeyPairAlias: String? = null

    fun setRsaKeyPairAlias(alias: String) {
        this.rsaKeyPairAlias = alias
        PreferenceWriter.storeValue(context, this.rsaKeyPairAliasKey, alias)
    }


    fun getKnownGeos(): ArrayList<GeoInfo> {
        return this.knownGeos
    }

    /**
     * Replaces the held list and stores it as JSON, the format loadKnownGeos parses on the next
     * construction.
     */
    fun setKnownGeos(geos: ArrayList<GeoInfo>) {
        this.knownGeos = geos
        PreferenceWriter.storeValue(context, knownGeosKey, Gson().toJson(geos))
    }

    fun getLastGeo(): String? {
        if (this.lastGeo == null) {
            this.lastGeo = readPreference(context, this.lastGeoKey)
        }
        return this.lastGeo
    }

    private var lastGeo: String? = null

    fun setLastGeo(geo: String?) {
        this.lastGeo = geo
        PreferenceWriter.storeValue(context, this.lastGeoKey, geo)
    }

    var mobileDeviceId: String? = null
        set(id) {
            field = id
            PreferenceWriter.storeValue(context, mobileDeviceIdKey, id)
        }
        get() {
            if (field == null) {
                field = readPreference(context, mobileDeviceIdKey)
            }
            return field
        }

    var mobileDeviceFp: String? = null
        set(id) {
            field = id
            PreferenceWriter.storeValue(context, mobileDeviceFpKey, id)
        }
        get() {
            if (field == null) {
                field = readPreference(context, mobileDeviceFpKey)
            }
            return field
        }

    var fcmRegistrationToken: String? = null
        set(token) {
            field = token
            PreferenceWriter.storeValue(context, fcmRegistrationTokenKey, token)
        }
        get() {
            if (field == null) {
                field = readPreference(context, fcmRegistrationTokenKey)
            }
            return field
        }

    /**
     * The setter's value!! throws NullPointerException on null. The getter turns a missing key
     * into 0 and caches it, so storage is not read again until a value is assigned; a stored
     * non-numeric string makes toLong throw.
     */
    var splstTimestamp: Long? = null
        set(value) {
            field = value
            PreferenceWriter.storeValue(context, splstKey, value!!.toString())
        }
        get() {
            if (field == null) {
                field  = readPreference(context, splstKey)?.toLong() ?: 0L
            }
            return field
        }

    /**
     * Not cached: every access reads storage, and the result is null when the key is absent.
     */
    val pendingTimestamp: Long? get() = readPreference(context, sptKey)?.toLong()

    var spkValue: String? = null
        set(value) {
            field = value
            PreferenceWriter.storeValue(context, spkKey, value)
        }
        get() {
            if (field == null) {
                field = readPreference(context, spkKey)
            }
            return field
        }

    /**
     * Example: last geo "EU" is a RegionConfig code and maps to Region.EUROPE, returning that
     * entry's regionJwt, or null if regionsData has no EUROPE entry. A RegionConfig code outside
     * the five listed returns null; any other name is looked up by name among the dynamic geos.
     */
    fun getLastGeoRegionJwt(): String? {
        val geoName = this.getLastGeo()
        if (geoName != null && RegionConfig.entries.any { it.code == geoName }) {
            return regionsData[when(geoName){
                "NA" -> Region.NORTH_AMERICA
                "EU" -> Region.EUROPE
                "AU" -> Region.AUSTRALIA
                "SG" -> Region.SINGAPORE
                "CA" -> Region.CANADA
                else -> null
            } ?: return null]?.regionJwt
        }
        else if (geoName != null) {
            return this.dynamicGeos.firstOrNull { it.first.name == geoName }?.second?.regionJwt
        }

        return null
    }

    /**
     * An absent key yields an empty EnumMap keyed by Region; the stored JSON is what
     * saveRegionsData writes.
     */
    private fun loadRegionsData(context: Context): EnumMap<Region, RegionData> {
        return this.readPreference(
            context,
            this.regionsKey
        )?.let {
            val enumMapType = object : TypeToken<EnumMap<Region, RegionData?>?>() {}.type
            Gson().fromJson(it, enumMapType)
        } ?: EnumMap(Region::class.java)
    }

    private fun loadKnownGeos(context: Context): ArrayList<GeoInfo> {
        return this.readPreference(
            context,
            knownGeosKey
        )?.let {
            // A missing preference yields an empty list; the TypeToken keeps the GeoInfo element
            // type for Gson.
            val arrayListType = object : TypeToken<ArrayList<GeoInfo>>() {}.type
            Gson().fromJson(it, arrayListType)
        } ?: ArrayList()
    }

    fun setDynamicGeosInstalledAppId(appId: String) {
        this@DataManager.installedAppId = appId
        PreferenceWriter.storeValue(context, installedAppIdKey, appId)
    }
    /**
     * Read once at construction; assigning isPaired also writes it to storage.
     */
    var isPaired: Boolean = ("paired" == this.readPreference(context, applicationStatusKey))
        set(value) {
            field = value
            // False is stored as an empty string, which reads back as not paired because only the
            // exact text "paired" matches.
            PreferenceWriter.storeValue(context, applicationStatusKey, if (value) "paired" else "")
        }
    /**
     * Same encoding as isPaired: only "trusted" reads back as true, and setTrusted writes an empty
     * string for false.
     */
    private var trusted: Boolean = ("trusted" == this.readPreference(context, applicationStatusTrustedKey))


    val isTrusted: Boolean get() = trusted

    fun setTrusted(trusted: Boolean) {
        this.trusted = trusted
        PreferenceWriter.storeValue(context, applicationStatusTrustedKey, if(trusted) "trusted" else "")
   }

    /**
     * A stored name that is not a Region constant is ignored and the field stays null, so the read
     * repeats on the next call.
     */
    fun getRegion(): Region? {
        if (this.region == null) {
            this.readPreference(this.context, this.regionKey)?.let {
                try {
                    this.region = Region.valueOf(it)
                }
                catch (_: IllegalArgumentException) { }
            }
        }
        return this.region
    }

    /**
     * Null clears only the cache; the stored name stays, so the next getRegion reads it back.
     */
    fun setRegion(region: Region?) {
        this.region = region
        if (region != null) {
            PreferenceWriter.storeValue(this.context, this.regionKey, region.name)
        }
    }

    private var firstRegion: Region? = null

    fun getFirstRegion(): Region? {
        if (this.firstRegion == null) {
            this.readPreference(this.context, this.firstRegionKey)?.let {
                try {
                    this.firstRegion = Region.valueOf(it)
                }
                catch (_: IllegalArgumentException) { }
            }
        }
        return this.firstRegion
    }

    fun setFirstRegion(region: Region) {
        this.firstRegion = region
        PreferenceWriter.storeValue(this.context, this.firstRegionKey, region.name)
    }

    /** The region chosen by the start-up data upgrade, until it is stored as the last geo. */
    var pendingRegion: Region? = null

    /**
     * Writes only to storage, using the passed context; nothing here caches the value or reads
     * lastRegionKey back.
     */
    fun storeLastRegion(context: Context, region: Region) {
        PreferenceWriter.storeValue(context, this.lastRegionKey, region.name)
    }

    /** The v1 data-center code ("01".."05"). */
    val lastKnownDataCenter: String? get() = readPreference(context, dataCenterKey)

    /** The v1 metadata hash. */
    val deviceRegistrationId: String? get() = readPreference(context, mdhashKey)

    private var utJwt: String? = null

    fun getUtJwt(): String? {
        if (this.utJwt == null) {
            this.readPreference(this.context, this.utJwtKey)?.let {
                this.utJwt = it
            }
        }
        return this.utJwt
    }

    fun setUtJwt(utJwt: String) {
        this.utJwt = utJwt
        PreferenceWriter.storeValue(this.context, this.utJwtKey, utJwt)
    }

    /**
     * A fixed region is looked up in regionsData, and any other name among the dynamic geos by
     * name; a missing entry or missing RegionData counts as inactive.
     */
    fun isGeoActive(geoName: String): Boolean =
            //use local data
        if (RegionUtils.isKnownRegion(geoName)) {
            this.regionsData[RegionUtils.regionFromCode(geoName)]?.isRegionActive == true
        } else {
            this.dynamicGeos.firstOrNull { it.first.name == geoName }?.second?.isRegionActive == true
        }

    /**
     * Returns a new list, so adding to or removing from the result leaves the held list alone; the
     * pairs themselves are shared.
     */
    fun getDynamicGeos() = ArrayList<Pair<GeoInfo, RegionData?>>(this.dynamicGeos.toList())

    /**
     * EnumMap.clone copies the map only; the RegionData values are shared with the held map.
     */
    fun getRegionsCopy() = this.regionsData.clone()

    /**
     * Changes only the in-memory data; nothing is written here, so the stored JSON keeps the geo
     * until the next saveRegionsData or saveDynamicGeos.
     */
    fun removeGeo(geoName: String) {
        if (RegionUtils.isKnownRegion(geoName)) {
            this.regionsData.remove(RegionUtils.regionFromCode(geoName))
        } else {
            this.dynamicGeos.removeIf { geoName == it.first.name }
        }
    }

    /**
     * Every read-through getter and loader reads through this method, and callers treat a null
     * result as no stored value.
     */
    fun readPreference(context: Context, key: String): String? {
        logger.debug("message=\"reading value from disk by shared preferences key $key\"")
        return PreferencesManager.getInstance().getDecryptedString(context, key)
    }

    /**
     * An empty list replaces the held list but returns before writing, so storage keeps its
     * previous JSON.
     */
    fun saveDynamicGeos(dynamicGeoData: ArrayList<Pair<GeoInfo, RegionData?>>) {
        this.dynamicGeos = dynamicGeoData
        if (dynamicGeoData.isEmpty()) {
            return
        }
        this.logger.debug("message=\"storing dynamic geos data map to the encrypted shared preferences\"")
        val jsonDynamicGeos = Gson().toJson(dynamicGeoData)
         PreferenceWriter.storeValue(this@DataManager.context, this@DataManager.dynamicGeosKey, jsonDynamicGeos)
    }

    fun saveRegionsData(regionsData: EnumMap<Region, RegionData>) {
        this.regionsData = regionsData
        this.logger.debug("message=\"storing regions data map to the encrypted shared preferences\"")
        val jsonRegions = Gson().toJson(regionsData)
        PreferenceWriter.storeValue(this@DataManager.context, this@DataManager.regionsKey, jsonRegions)
    }

    /* replaces the stored geo with the same name, or adds it if it is not stored yet */
    @Synchronized
    fun updateDynamicGeo(updatedGeo: Pair<GeoInfo, RegionData?>) {
        // Mutates the held list in place, then saves it. Only the first geo with a matching name
        // is replaced. This method and updateRegionData lock the same instance, so concurrent
        // updates do not interleave.
        val geos = this.dynamicGeos
        for (i in 0 until geos.size) {
            if (geos[i].first.name == updatedGeo.first.name) {
                geos[i] = updatedGeo
                saveDynamicGeos(geos)
                return
            }
        }
        geos.add(updatedGeo)
        saveDynamicGeos(geos)
    }

    @Synchronized
    fun updateRegionData(region: Region, regionData: RegionData) {
        // Replaces any existing entry for the region in the held map, then rewrites the whole map
        // to storage.
        val regions = this.regionsData
        regions[region] = regionData
        saveRegionsData(regions)
    }
}
