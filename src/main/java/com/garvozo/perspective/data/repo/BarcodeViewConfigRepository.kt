/*
 * Keeps barcode view configurations, each identified by a uuid and a type. Delete and load wrap
 * DAO calls in Rx types built from coroutine blocks. saveConfig calls the DAO directly on the
 * caller's thread and acts as an upsert.
 */
package com.garvozo.perspective.data.repo

import com.garvozo.perspective.data.db.BarcodeViewConfig
import com.garvozo.perspective.data.db.BarcodeViewConfigDao
import com.garvozo.perspective.ui.barcodescanner.BarcodeConfigKey
import io.reactivex.Completable
import io.reactivex.Maybe
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxMaybe
import kotlin.coroutines.CoroutineContext

class BarcodeViewConfigRepository(
    private val viewConfigDao: BarcodeViewConfigDao,
    private val dispatcher: CoroutineDispatcher
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = dispatcher

    internal fun deleteConfig(key: BarcodeConfigKey): Completable {
        // A key with no uuid deletes nothing, and the Completable finishes immediately.
        return key.uuid?.let { uuid ->
            rxCompletable {
                // A missing row is not an error, and the delete is simply skipped.
                viewConfigDao.findByUuidAndType(uuid, key.type)?.let { deleteMe ->
                    viewConfigDao.delete(deleteMe)
                }
            }
        } ?: Completable.complete()
    }

    internal fun loadConfig(key: BarcodeConfigKey): Maybe<BarcodeViewConfig> {
        return rxMaybe {
            // A null uuid or a missing row both make the Maybe complete empty.
            key.uuid?.let { uuid ->
                viewConfigDao.findByUuidAndType(uuid, key.type)
            }
        }
    }

    fun saveConfig(config: BarcodeViewConfig): BarcodeViewConfig {
        // A config without an id is matched by uuid and type. If a row exists, its id is copied
        // and that row is updated. Otherwise the config is inserted and the new row id is set on
        // the copy.
        return if (config.id == null) {
            viewConfigDao.findByUuidAndType(config.uuid, config.type)
                ?.let { existing ->
                    config.copy(id = existing.id).also {
                        viewConfigDao.update(it)
                    }
                } ?: run {
                config.copy(id = viewConfigDao.insert(config))
            }
        } else {
            // A config that already has an id is updated as given and returned unchanged.
            viewConfigDao.update(config)
            config
        }
    }
}
