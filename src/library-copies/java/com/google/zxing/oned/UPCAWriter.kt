/*
 * Routes calls from many unrelated library interfaces to one object held in subWriter, and some
 * methods also switch on classId. Each constructor fixes classId and that object. The BaseApp
 * constructor opens a database helper for migrateStats, the Int constructor stores a map, null or
 * an EAN8Writer, and the other two store the given object under ids 8 and 9. Most methods cast
 * subWriter to the type they need and forward to it, so calling a method that does not match the
 * stored object fails at that cast. subWriter is the only state shared between calls.
 */
package com.google.zxing.oned

import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import android.os.ParcelFileDescriptor

import bolts.`Task$14`

import com.amplitude.id.IdentityManagerImpl
import com.facebook.ProfileManager
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.sessions.SessionsActivityLifecycleCallbacks
import com.google.firebase.sessions.SharedSessionRepositoryImpl
import com.google.firebase.sessions.dagger.internal.Factory
import com.google.firebase.sessions.dagger.internal.Provider
import com.google.zxing.Writer
import com.google.zxing.common.BitMatrix
import com.instacart.library.truetime.TrueTime
import com.ironsource.`Dg$$ExternalSyntheticOutline0`
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata
import com.unity3d.scar.adapter.v2100.ScarAdapter
import com.unity3d.scar.adapter.v2100.scarads.ScarRewardedAd
import com.unity3d.scar.adapter.v2100.scarads.ScarRewardedAdListener
import com.synotor.qqm.LoginActivity
import com.synotor.qqm.SignUpActivity
import com.synotor.qqm.managers.db.DB
import com.synotor.qqm.managers.db.MigrateDBAdapter.DatabaseHelper
import com.synotor.qqm.managers.db.models.QuestionStats

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.io.IOException
import java.util.Date
import java.util.EnumMap

import kotlin.internal.ProgressionUtilKt
import kotlin.reflect.KClass

import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.selects.SelectClause0
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.modules.ContextualProvider
import kotlinx.serialization.modules.SerializersModuleCollector

import org.chromium.net.UploadDataProviders

import pt.synotor.rxsociallogin.apple.AppleLogin
import pt.synotor.rxsociallogin.google.GoogleLogin
import pt.synotor.rxsociallogin.intenal.exception.LoginFailedException
import pt.synotor.rxsociallogin.intenal.model.LoginResultItem
import pt.synotor.rxsociallogin.intenal.webview.EnhanceWebView.EnhanceWebViewHandler
import pt.synotor.walkmebase.supers.BaseApp

// classId selects which of the merged roles this instance plays; subWriter holds the object backing that role.
class UPCAWriter(subWriter: Any?, @JvmField val classId: Int): Factory<Any>, Writer, IScarLoadListener,
    OnUserEarnedRewardListener,
    Consumer<Any?>,
    SingleObserver<Any?>,
    SelectClause0, SerializersModuleCollector, UploadDataProviders.FileChannelProvider,
    EnhanceWebViewHandler {

    /**
     * Backing object for the current role; it is a var because the BaseApp constructor replaces
     * the null it first passes to the primary constructor.
     */
    @JvmField
    var subWriter: Any? = subWriter

    constructor(context: BaseApp): this(null, 7) {
        DB.noQuestions
        // migrateStats later casts subWriter back to this helper, so only instances built through
        // this constructor can run it.
        subWriter = DatabaseHelper(context, ProfileManager.dbName, null, 92)
    }

    /**
     * Id 10 gets an empty LinkedHashMap for put, 16 stores null, and any other id, such as 15 used
     * by encode, wraps EAN8Writer(1).
     */
    constructor(classId: Int): this(
        when (classId) {
            10 -> LinkedHashMap<String, JsonElement>()
            16 -> null
            else -> EAN8Writer(1)
        },
        classId
    )

    /**
     * The companion argument is not used; only the observer is kept, under id 8.
     */
    constructor(subWriter: SingleObserver<*>, companion: ProfileManager.Companion?): this(subWriter, 8)

    /**
     * The JobSupport argument is not used; only the Function3 is kept, under id 9.
     */
    constructor(support: JobSupport?, subWriter: Function3<*, *, *, *>): this(subWriter, 9)

    /**
     * Both branches store the loaded ad in the adapter's _loadedAds map, keyed by placement id. Id
     * 2 expects the v2100 ScarRewardedAd and every other id the v2300 one, so a mismatched id
     * fails at a cast before anything is stored.
     */
    override fun onAdLoaded() {
        when(classId){
            2 -> {
                val adapter = subWriter as `Task$14`
                val scarAdapter = adapter.`val$task` as ScarAdapter
                val scarAdMetadata = adapter.`val$continuation` as ScarAdMetadata
                val scarRewardedAd = adapter.`val$tcs` as ScarRewardedAd

                scarAdapter._loadedAds[scarAdMetadata._placementId] = scarRewardedAd
            }
            else -> {
                val adapter = subWriter as `Task$14`
                val scarAdapter = adapter.`val$task` as ScarAdapter
                val scarAdMetadata = adapter.`val$continuation` as ScarAdMetadata
                val scarRewardedAd = adapter.`val$tcs` as com.unity3d.scar.adapter.v2300.scarads.ScarRewardedAd

                scarAdapter._loadedAds[scarAdMetadata._placementId] = scarRewardedAd
            }
        }
    }

    /**
     * Each SerializersModuleCollector method forwards to the IdentityManagerImpl in subWriter and
     * passes true as the final argument.
     */
    override fun <T : Any> contextual(kClass: KClass<T>, serializer: KSerializer<T>) {
        val serializersModuleBuilder = subWriter as IdentityManagerImpl

        // Argless wraps a fixed serializer that is used whatever type arguments are requested.
        serializersModuleBuilder.registerSerializer(
            kClass,
            ContextualProvider.Argless(serializer),
            true
        )
    }

    override fun <T : Any> contextual(kClass: KClass<T>, provider: (List<KSerializer<*>>) -> KSerializer<T>?) {
        val serializersModuleBuilder = subWriter as IdentityManagerImpl

        // WithTypeArguments calls provider at lookup time with the serializers of the requested
        // type arguments.
        serializersModuleBuilder.registerSerializer(
            kClass,
            ContextualProvider.WithTypeArguments(provider),
            true
        )
    }

    override fun <T : Any> polymorphicDefaultSerializer(
        kClass: KClass<T>,
        provider: (T) -> SerializationStrategy<T>?
    ) {
        val serializersModuleBuilder = subWriter as IdentityManagerImpl

        serializersModuleBuilder.registerDefaultPolymorphicSerializer(
            kClass,
            provider,
            true
        )
    }

    override fun <T : Any> polymorphicDefaultDeserializer(
        kClass: KClass<T>,
        provider: (String?) -> DeserializationStrategy<T>?
    ) {
        val serializersModuleBuilder = subWriter as IdentityManagerImpl

        serializersModuleBuilder.registerDefaultPolymorphicDeserializer(
            kClass,
            provider,
            true
        )
    }

    override fun <T : Any> polymorphic(baseClass: KClass<T>, actualClass: KClass<out T>, actualSerializer: KSerializer<out T>) {
        val serializersModuleBuilder = subWriter as IdentityManagerImpl
        serializersModuleBuilder.registerPolymorphicSerializer(
            baseClass,
            actualClass,
            actualSerializer,
            true
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun put(key: String, element: JsonPrimitive): JsonElement? {
        // Returns the element previously stored under key, or null if there was none; this needs
        // subWriter to be the LinkedHashMap built for id 10.
        return (subWriter as LinkedHashMap<String, JsonElement>).put(key, element)
    }


    /**
     * Ids 5 and 6 do nothing. For id 13, t is treated as the failure cause for AppleLogin. For
     * every other id, t is treated as a LoginResultItem and goes to GoogleLogin's listener; if
     * that listener is null, the result is dropped.
     */
    override fun accept(t: Any?) {
        when(classId){
            5 -> {
                // moved to LoginActivity.onSocialLogin
            }
            6 -> {
                // moved to SignUpActivity.onSocialSignUp
            }
            13 -> {
                t as Throwable
                (subWriter as AppleLogin).callbackAsFail(LoginFailedException("Failed to get results.", t))
            }
            else -> {
                t as LoginResultItem
                val delegate = subWriter as GoogleLogin
                val responseListener: pt.synotor.rxsociallogin.intenal.rx.SocialObservable.Listener? = delegate.responseListener
                responseListener?.onResult(t, null)
            }
        }
    }

    /**
     * Encodes UPC-A contents (format code 15) by prefixing a zero and handing them to the wrapped writer.
     */
    override fun encode(contents: String?, format: Int, hints: EnumMap<*, *>?): BitMatrix {
        // Every format other than 15 is rejected before subWriter is touched.
        require(format == 15) { "Can only encode UPC-A, but got " + `Dg$$ExternalSyntheticOutline0`.`stringValueOf$5`(format) }
        // Prefixing 0 turns a 12-digit UPC-A value such as 012345678905 into the 13-digit
        // 0012345678905, the form UPC-A takes inside EAN-13. A null contents becomes the text
        // 0null.
        return (subWriter as EAN8Writer).encode("0$contents", 8, hints)
    }

    @Throws(IOException::class)
    override fun getChannel(): java.nio.channels.FileChannel {
        val fd = subWriter as ParcelFileDescriptor?
        if (fd!!.getStatSize() == -1L) {
            fd.close();
            throw IllegalArgumentException("Not a file: " + fd);
        }
        // AutoCloseInputStream takes over the descriptor, so closing the returned channel also
        // closes it.
        return android.os.ParcelFileDescriptor.AutoCloseInputStream(fd).getChannel();
    }

    /**
     * Reads every row of the legacy questionStats table, then closes the database helper.
     */
    fun migrateStats(): ArrayList<QuestionStats> {

        // A null subWriter passes this cast and then fails at the !! on the next line.
        val dbHelper: SQLiteOpenHelper? = subWriter as DatabaseHelper?
        val db = dbHelper!!.writableDatabase

        var data: java.util.ArrayList<QuestionStats>  = arrayListOf()
        var cursor: Cursor? = null
        try {

            // If the query yields no cursor, cursor stays null and the method returns an empty
            // list.
            db?.rawQuery("SELECT * FROM questionStats", null)?.also { cursor = it }
            // moveToFirst is false for an empty table, which skips the loop and leaves the list
            // empty.
            if (cursor?.moveToFirst() == true) {
                data = arrayListOf()
                while (!cursor!!.isAfterLast()) {

                    val stats = QuestionStats(
                    ).apply {
                        // getColumnIndex returns -1 for a missing column and getLong then throws.
                        // The catch below closes the cursor and returns only the rows added
                        // before that point.
                        id = cursor!!.getLong(cursor!!.getColumnIndex("id"))
                        // Every migrated row gets questionId -1, while the table's questionId
                        // column goes into innerQuestionId.
                        questionId = -1
                        innerQuestionId = cursor!!.getLong(cursor!!.getColumnIndex("questionId"))
                        views = cursor!!.getLong(cursor!!.getColumnIndex("views"))
                        correctAnswer = cursor!!.getLong(cursor!!.getColumnIndex("correctAnswer"))
                        wrongAnswer1 = cursor!!.getLong(cursor!!.getColumnIndex("wrongAnswer1"))
                        wrongAnswer2 = cursor!!.getLong(cursor!!.getColumnIndex("wrongAnswer2"))
                        wrongAnswer3 = cursor!!.getLong(cursor!!.getColumnIndex("wrongAnswer3"))
                    }
                    data.add(stats)
                    // Advancing here is what eventually makes isAfterLast true and ends the loop;
                    // without it the loop would add the first row forever.
                    cursor!!.moveToNext()
                }
            }
            cursor?.close()
        }
        catch (e: Exception) {
            e.printStackTrace()
            cursor?.close()
        }
        // Reached after both the normal path and a caught exception, so the helper is closed in
        // either case.
        dbHelper!!.close()
        return data
    }

    override fun onUserEarnedReward(item: RewardItem?) {
        // The RewardItem is ignored; only the fact that a reward was earned is forwarded.
        val delegate = subWriter as ScarRewardedAdListener

        delegate._adListenerWrapper.onUserEarnedReward()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onError(e: Throwable) {
        val singleObserver: SingleObserver<Any?> = subWriter as SingleObserver<Any?>
        singleObserver.onError(e)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSubscribe(d: Disposable) {
        return (subWriter as SingleObserver<Any?>).onSubscribe(d)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(t: Any?) {
        val singleObserver: SingleObserver<Any?> = subWriter as SingleObserver<Any?>
        val date: Date
        try {
            t as LongArray?
            date = TrueTime.now()
        } catch (e: Throwable) {
            // Errors from the cast or from TrueTime.now() pass through throwIfFatal and then
            // onError, and the method returns without calling onSuccess.
            ProgressionUtilKt.throwIfFatal(e)
            onError(e)
            return
        }
        // This call sits outside the try so that an exception thrown by the observer is not sent
        // back to its own onError.
        singleObserver.onSuccess(date)
    }

    /**
     * Builds a new SessionsActivityLifecycleCallbacks on every call, around the repository that
     * the wrapped Provider returns at that moment.
     */
    override fun get(): Any {
        val provider = subWriter as Provider<*>

        val repository = provider.get() as SharedSessionRepositoryImpl
        return SessionsActivityLifecycleCallbacks(repository)
    }


}
