/*
 * Turns the managed app restrictions bundle into typed values. Each supported key has a
 * RestrictionSpec whose read method pulls its values from the Bundle and returns either an
 * AppRestriction or a RestrictionError. The specs are gathered into a map by key. parse walks the
 * declared RestrictionEntry list, looks up each entry's spec and runs it. Results are keyed by the
 * subclass's simple name, not by the restriction key, and each spec reads only its own key from
 * the shared Bundle.
 */
package com.garvozo.perspective.data

import android.content.RestrictionEntry
import android.os.Bundle
import arrow.core.Either
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import com.garvozo.perspective.shared.model.ApplicationPath
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.shared.model.NodeRole
import timber.log.Timber
import kotlin.reflect.KClass

/**
 * Represents an application restriction read from the managed app restrictions. The following
 * restrictions are supported:
 *
 * 1. initial_gateways - List of servers that should be added to the server list by default
 * 2. initial_applications - List of applications that should be added to the server list by default
 * 3. hide_demo - Hides the Perspective demo
 * 4. auto_launch - Server & project that will be automatically launched
 */
sealed class AppRestriction {

  data class AutoLaunch(
    val appPath: ApplicationPath,
    val locked: Boolean,
    val preventExit: Boolean,
  ) : AppRestriction() {

    companion object {
      val spec = object : RestrictionSpec<AutoLaunch>("auto_launch", AutoLaunch::class) {
        override fun read(entry: RestrictionEntry, restrictions: Bundle): Either<RestrictionError, AutoLaunch> {
          // auto_launch is stored as a nested bundle, and if that bundle is absent the restriction
          // counts as not set.
          val bundle = restrictions.getBundle(key) ?: return Either.left(RestrictionError.NotSet)
          val url = bundle.getString("auto_launch_url")

          // A blank url means the restriction isn't set
          if (url.isNullOrBlank()) return Either.left(RestrictionError.NotSet)

          // Both flags default to false when the nested bundle lacks them.
          val locked = bundle.getBoolean("auto_launch_locked", false)
          val preventExit = bundle.getBoolean("prevent_exit", false)
          // A url that ApplicationPath.parse rejects by returning null becomes BadApplicationUrl
          // carrying the raw text, so the value can be reported.
          return ApplicationPath.parse(url)?.let { appPath ->
            Either.right(AutoLaunch(appPath, locked, preventExit))
          } ?: Either.left(RestrictionError.BadApplicationUrl(url))
        }
      }
    }
  }

  data class HideDemo(
    val enabled: Boolean
  ) : AppRestriction() {
    companion object {
      val spec = object : RestrictionSpec<HideDemo>("hide_demo", HideDemo::class) {
        override fun read(entry: RestrictionEntry, restrictions: Bundle): Either<RestrictionError, HideDemo> {
          // This spec never fails: a missing hide_demo key reads as false, so HideDemo(false) is
          // returned even when the restriction was never set.
          return Either.right(HideDemo(restrictions.getBoolean(key, false)))
        }
      }
    }
  }

  data class InitialApplications(
    val applications: List<ApplicationItem>,
    val badApplications: List<RestrictionError>
  ) : AppRestriction() {
    companion object {
      val spec = object : RestrictionSpec<InitialApplications>(
        "initial_applications",
        InitialApplications::class
      ) {
        override fun read(
          entry: RestrictionEntry,
          restrictions: Bundle
        ): Either<RestrictionError, InitialApplications> {

          // The key holds an array of bundles. A missing array gives NotSet, while an empty array
          // gives InitialApplications with two empty lists. The cast on the next line throws
          // ClassCastException for any element that isn't a Bundle.
          return restrictions.getParcelableArray(key)?.let { parcels ->
            val bundles = parcels.map { it as Bundle }
            // Each element is parsed on its own, so one bad entry does not drop the others.
            val items = bundles.map { it.parseItem() }

            val applications = mutableListOf<ApplicationItem>()
            val badServices = mutableListOf<RestrictionError>()
            // Splits the results and keeps input order. For example, three entries where the
            // second has an unparseable url give two applications and one BadApplicationUrl.
            // Entries with a blank url land in the error list as NotSet.
            items.forEach { result ->
              when (result) {
                is Either.Right -> applications.add(result.b)
                is Either.Left -> badServices.add(result.a)
              }
            }
            Either.right(InitialApplications(applications, badServices))
          } ?: Either.left(RestrictionError.NotSet)
        }
      }

      private fun Bundle.parseItem(): Either<RestrictionError, ApplicationItem> {
        val url = getString("project_url", "")

        // A blank url means the app isn't set
        if (url.isNullOrBlank()) return Either.left(RestrictionError.NotSet)
        // is_favorite and alias default to false and empty when absent.
        val isFavorite = getBoolean("is_favorite", false)
        val alias = getString("alias", "")
        // The gateway is built only from the url's scheme, host and port. systemName is left empty
        // and nodeRole is fixed to Independent.
        return ApplicationPath.parse(url)?.let { applicationPath ->
          Either.right(
            ApplicationItem(
              gateway = Gateway(
                scheme = applicationPath.gatewayPath.scheme,
                hostname = applicationPath.gatewayPath.hostname,
                port = applicationPath.gatewayPath.port,
                systemName = "",
                nodeRole = NodeRole.Independent,
              ),
              projectName = applicationPath.projectName,
              favorite = isFavorite,
              alias = alias
            )
          )
        } ?: Either.left(RestrictionError.BadApplicationUrl(url))
      }
    }
  }

  data class InitialGateways(
    val gateways: List<GatewayPath>,
    val badGateways: List<RestrictionError>
  ) : AppRestriction() {
    companion object {
      val spec = object : RestrictionSpec<InitialGateways>("initial_gateways", InitialGateways::class) {
        override fun read(entry: RestrictionEntry, restrictions: Bundle): Either<RestrictionError, InitialGateways> {

          // This follows the same layout as initial_applications. A missing array gives NotSet,
          // each element must be a Bundle, and good and bad entries are split into two lists in
          // input order.
          return restrictions.getParcelableArray(key)?.let { parcelables ->
            val bundles = parcelables.map { it as Bundle }

            val items = bundles.map { it.parseItem() }
            val gateways = mutableListOf<GatewayPath>()
            val badGateways = mutableListOf<RestrictionError>()

            items.forEach { result ->
              when (result) {
                is Either.Right -> gateways.add(result.b)
                is Either.Left -> badGateways.add(result.a)
              }
            }

            Either.right(InitialGateways(gateways, badGateways))
          } ?: Either.left(RestrictionError.NotSet)
        }
      }

      private fun Bundle.parseItem(): Either<RestrictionError, GatewayPath> {
        val url = getString("gateway_url", "")
        // A blank or missing gateway_url counts as NotSet. A url that GatewayPath.parse rejects
        // becomes BadGateway with the raw text.
        if (url.isNullOrBlank()) return Either.left(RestrictionError.NotSet)
        return GatewayPath.parse(url)?.let { Either.right(it) } ?: Either.left(RestrictionError.BadGateway(url))
      }
    }
  }

  companion object {

    /**
     * The specs are indexed by restriction key so parse finds a spec in one lookup. A new
     * restriction needs its spec added here, or parse reports it as UnknownRestriction.
     */
    val specs = listOf(
      AutoLaunch.spec,
      HideDemo.spec,
      InitialApplications.spec,
      InitialGateways.spec
    ).map { it.key to it }.toMap()

    /**
     * Only keys in the declared RestrictionEntry list are read, even if the bundle holds others.
     * The map is keyed by class simple name; for example, the auto_launch result is stored under
     * "AutoLaunch". Entries with no spec go under the null key with UnknownRestriction.
     */
    fun parse(
      entries: List<RestrictionEntry>,
      restrictions: Bundle
    ): Map<String?, Either<RestrictionError, AppRestriction>> = entries.map { entry ->
      specs[entry.key]?.let { spec ->
        val result = spec.read(entry, restrictions)
        Timber.d("${spec.clazzName}: $result")
        spec.clazzName to result
      } ?: run {
        RestrictionError.UnknownRestriction(entry.key).let { result ->
          Timber.d(result.toString())
          null to Either.left(result)
        }
      }
    }.toMap()
  }

  abstract class RestrictionSpec<T : AppRestriction>(
    val key: String,
    clazz: KClass<T>
  ) {
    /**
     * KClass.simpleName is nullable, which is why parse returns a map with nullable keys.
     */
    val clazzName = clazz.simpleName
    abstract fun read(entry: RestrictionEntry, restrictions: Bundle): Either<RestrictionError, T>
  }

  /**
   * NotSet marks a restriction or item that is absent or blank, unlike the Bad errors, which mark
   * a url that is present but unparseable.
   */
  sealed class RestrictionError {
    data class UnknownRestriction(val key: String) : RestrictionError()
    data class BadGateway(val url: String) : RestrictionError()
    data class BadApplicationUrl(val url: String) : RestrictionError()
    /**
     * The override gives log output a readable name, since a plain object has no data-class
     * toString.
     */
    object NotSet : RestrictionError() {
      override fun toString() = "NotSet"
    }
  }
}
