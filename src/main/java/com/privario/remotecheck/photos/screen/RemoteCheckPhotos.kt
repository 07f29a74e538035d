/*
 * Connects the photo-capture step's manager to its screen. The presenter registers itself as the
 * manager's navigation callback in start(), and each callback forwards to the matching View method
 * on the handler's looper thread. start() sets up the manager with the activity info and loci,
 * then begins navigation with results observed on the Android main thread. stop() detaches the
 * callback and disposes the pending setup subscription.
 */
package com.privario.remotecheck.photos.screen

import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.photos.manager.PhotosActivityManager
import com.privario.remotecheck.photos.manager.UnrecoverableInitializationError
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

object RemoteCheckPhotos {

  /**
   * Each method is invoked by the presenter in response to the manager callback of the same
   * purpose.
   */
  interface View : Screen.View<Error> {

    fun onPhotosActivityCancel()
    fun onPhotosActivityComplete()
    fun onShowCamera(isNavigatingForward: Boolean)
    fun onShowInstructions(isNavigatingForward: Boolean)
    fun onShowPhotoReview()
    fun onShowPhotosCompleted()
    fun onShowSwitchSide()
  }

  sealed class Error : Screen.Error()

  class Presenter @Inject constructor(
      private val manager: PhotosActivityManager
  ) : Screen.Presenter<View>(), PhotosActivityManager.NavigationCallback {

    /**
     * Holds the setup subscription from start() so that stop() can dispose it.
     */
    private val disposables = CompositeDisposable()

    /*
     Methods for `PhotosActivityManager.NavigationCallback`
     */

    override fun onPhotosActivityCancel() {
      // Manager callbacks may arrive on any thread. If already on the handler's thread, the view
      // call runs immediately; otherwise it is posted to that thread. Every callback below follows
      // this pattern.
      if (Thread.currentThread() == handler.looper.thread) {
        ifViewAttached { it.onPhotosActivityCancel() }
      } else {
        handler.post {
          ifViewAttached { it.onPhotosActivityCancel() }
        }
      }
    }

    override fun onPhotosActivityComplete() {
      if (Thread.currentThread() == handler.looper.thread) {
        ifViewAttached { it.onPhotosActivityComplete() }
      } else {
        handler.post {
          ifViewAttached { it.onPhotosActivityComplete() }
        }
      }
    }

    override fun showCamera(isNavigatingForward: Boolean) {
      if (Thread.currentThread() == handler.looper.thread) {
        ifViewAttached { it.onShowCamera(isNavigatingForward) }
      } else {
        handler.post {
          ifViewAttached { it.onShowCamera(isNavigatingForward) }
        }
      }
    }

    override fun showInstructions(isNavigatingForward: Boolean) {
      if (Thread.currentThread() == handler.looper.thread) {
        ifViewAttached { it.onShowInstructions(isNavigatingForward) }
      } else {
        handler.post {
          ifViewAttached { it.onShowInstructions(isNavigatingForward) }
        }
      }
    }

    override fun showPhotoReview() {
      if (Thread.currentThread() == handler.looper.thread) {
        ifViewAttached { it.onShowPhotoReview() }
      } else {
        handler.post {
          ifViewAttached { it.onShowPhotoReview() }
        }
      }
    }

    override fun showPhotosCompleted() {
      if (Thread.currentThread() == handler.looper.thread) {
        ifViewAttached { it.onShowPhotosCompleted() }
      } else {
        handler.post {
          ifViewAttached { it.onShowPhotosCompleted() }
        }
      }
    }

    override fun showSwitchSide() {
      if (Thread.currentThread() == handler.looper.thread) {
        ifViewAttached { it.onShowSwitchSide() }
      } else {
        handler.post {
          ifViewAttached { it.onShowSwitchSide() }
        }
      }
    }

    /*
    Methods for `Presenter`
     */

    fun start(activityInfo: ActivityInfo, loci: List<Locus>) {
      SLog.d("Photo: start")

      // Passing this presenter lets the manager drive the navigation callbacks above. observeOn
      // moves both result handlers onto the main thread.
      val disposable = manager.start(activityInfo, loci, this)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              {
                SLog.d("Photo: manager start complete")

                // Once Remote Check photos has been configured, start navigation
                manager.startNavigation()
              },
              {
                SLog.e("Photo: Error initializing navigation state", it)
                // Only an unrecoverable setup error cancels the activity. Any other error still
                // starts navigation, so the flow continues despite a failed setup.
                if (it is UnrecoverableInitializationError) {
                  onPhotosActivityCancel()
                } else {
                  manager.startNavigation()
                }
              })

      // Keeping the subscription allows stop() to cancel setup that is still running.
      disposables += disposable
    }

    override fun stop() {
      // Detaches this presenter so the manager no longer holds it as its navigation callback.
      manager.setNavigationCallback(null)

      // clear() disposes the setup subscription so its handlers do not run after stop. It also
      // keeps the container usable for a later start().
      disposables.clear()
    }
  }
}
