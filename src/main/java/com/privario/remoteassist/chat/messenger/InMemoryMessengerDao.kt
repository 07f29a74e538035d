/*
 * Keeps messenger messages in a process-local list. Each operation is wrapped in a deferred Rx
 * source that runs only on subscription and locks the list while it runs.
 */
package com.privario.remoteassist.chat.messenger

import com.privario.sabretooth.util.replaceFirstIf
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class InMemoryMessengerDao : MessengerDao {

    private val allMessages: MutableList<MessengerDao.Message> = mutableListOf()

    /**
     * Runs the block with the list as receiver while holding the list's own monitor, so the
     * operations below never interleave.
     */
    private inline fun <T> MutableList<MessengerDao.Message>.withSynchronised(whenSynchronised: MutableList<MessengerDao.Message>.() -> T): T {
        synchronized(this) {
            return whenSynchronised()
        }
    }

    override fun getAllMessages(): Single<List<MessengerDao.Message>> {
        // Returns a copy, so later changes to the store don't show up in the result.
        return Single.fromCallable { allMessages.withSynchronised { toList() } }
    }

    override fun clear(): Single<Int> {
        return Single.fromCallable {
            allMessages.withSynchronised {
                val size = size
                clear()
                size
            }
        }
    }

    override fun insertOrUpdate(message: MessengerDao.Message): Completable {
        return Completable.fromCallable {
            allMessages.withSynchronised {
                // Matches on concrete class plus request id, so a Sent and a Received sharing an
                // id are stored as separate entries.
                val replaced = replaceFirstIf({ it::class == message::class && getRequestId(it) == getRequestId(message) }) { message }
                if (!replaced)
                    add(message)
            }
        }
    }

    override fun <T : MessengerDao.Message> getMessage(requestId: String, type: Class<T>): Maybe<T> {
        return Maybe.fromCallable {
            allMessages.withSynchronised {
                // The exact class check skips subclasses; if nothing matches, the null result
                // makes the Maybe complete empty.
                asSequence()
                    .filterIsInstance(type)
                    .firstOrNull { it.javaClass == type && getRequestId(it) == requestId }
            }
        }
    }
}
