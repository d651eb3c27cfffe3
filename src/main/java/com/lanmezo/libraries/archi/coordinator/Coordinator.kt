package com.lanmezo.libraries.archi.coordinator

import android.content.pm.PackageManager
import java.util.ArrayDeque
import java.util.Deque
import kotlin.reflect.KClass

/**
 * Represents a node in a Coordinator Tree. Coordinators are hierarchical in nature. Child
 * coordinators are typically used for user experiences that need to handle its own events,
 * lifecycle and so on. Examples might be a user experience for authentication.
 *
 * [C] is the component.
 */
abstract class Coordinator<C : Any>(val component: C) {

    /**
     * The head of the deque is the top. push adds there, and iteration, peek and firstOrNull start
     * there, so the newest child comes first.
     */
    private val childrenStack: Deque<Coordinator<*>> = ArrayDeque()

    abstract fun onStart()

    abstract fun onRelease()

    /**
     * Calls the [onStart] method in this [Coordinator] instance.
     *
     * @return
     *  This [Coordinator] instance so that it can be chained.
     */
    fun start(): Coordinator<C> {
        // Unlike release, start does not cascade to children.
        onStart()
        return this
    }

    /**
     * Cascades the release event to all children in reverse order then calls the [onRelease]
     * method in this [Coordinator] instance.
     *
     * @return
     *  This [Coordinator] instance so that it can be chained.
     */
    fun release(): Coordinator<C> {
        // Children are released newest first, and each releases its own subtree before itself.
        childrenStack.forEach { coordinator ->
            coordinator.release()
        }
        // Cleared only after the loop, since ArrayDeque's iterator is fail-fast against removal
        // during forEach.
        childrenStack.clear()
        // This coordinator's own onRelease runs last, after all children are released.
        onRelease()
        return this
    }

    /**
     * Pushes the supplied [coordinator] onto the top of this [Coordinator]'s children stack.
     *
     * @param coordinator
     *  The [Coordinator] to attach to this [Coordinator]
     */
    fun attachCoordinator(coordinator: Coordinator<*>) {
        childrenStack.push(coordinator)
    }

    /**
     * Another way of writing [Coordinator.attachCoordinator] for readability where an assignment is not needed.
     *
     * @param coordinator
     *  The [Coordinator] to attach to
     */
    fun attachTo(coordinator: Coordinator<*>) {
        coordinator.attachCoordinator(this)
    }

    /**
     * Removes and releases the first attached [Coordinator] of the type [coordinator] from this [Coordinator].
     *
     * @param coordinator
     *  The [KClass] of the [Coordinator] child being removed.
     */
    fun detachCoordinator(coordinator: KClass<out Coordinator<*>>) {
        // Matches the exact class only, so a subclass of the requested type is not found. With no
        // match nothing happens.
        findFromKClass(coordinator)?.let { instance ->
            instance.release()
            // Only the matched instance is removed. Other children of the same class stay
            // attached.
            childrenStack.removeFirstOccurrence(instance)
        }
    }

    /**
     * Another way of writing [Coordinator.detachCoordinator] for readability when assignment is not
     * needed.
     *
     * @param coordinator
     *  The [Coordinator] to detach from.
     */
    fun detachFrom(coordinator: Coordinator<*>) {
        // Removes the first child of this object's class on the other coordinator, which is not
        // necessarily this instance.
        coordinator.detachCoordinator(this::class)
    }

    /**
     * Finds the attached child [Coordinator] strictly by the [type] passed in
     * inside this Coordinator's [Coordinator.childrenStack].
     *
     * @return
     *  The correctly typed [Coordinator] child instance.
     * @throws IllegalStateException
     *  This method never returns null. It throws an exception instead.
     */
    fun <T : Coordinator<*>> findChildCoordinator(type: KClass<T>): T {
        return findFromKClass(type) ?: throw IllegalStateException("Required coordinator is not a " +
                "child of this coordinator")
    }

    /**
     * Performs a child coordinator lookup strictly by the [type] parameter.
     *
     * @param type
     *  The [KClass] of the Coordinator.
     *
     * @return
     *  `true` when the [childrenStack] in this [Coordinator] contains the instantiated [Coordinator]
     *  of the passed in [type]. Returns `false` otherwise.
     */
    fun <T : Coordinator<*>> isCoordinatorAttached(type: KClass<T>): Boolean = findFromKClass(type) != null

    /**
     * Will attempt to find the first direct child [Coordinator] of type [T] attached to this
     * [Coordinator].
     *
     * @param type
     *  The [KClass] of the [Coordinator] to find.
     *
     * @return
     *  The [Coordinator] child found in the [childrenStack]. Null otherwise.
     */
    private fun <T : Coordinator<*>> findFromKClass(type: KClass<T>): T? {

        // The unchecked cast holds because the class was compared for equality.
        return childrenStack.firstOrNull { it::class == type } as T?
    }

    /**
     *
     * Assign the event to the top of the [childrenStack]. If the [Coordinator] at the top of the
     * stack does not handle the event, this [Coordinator] will handle the event if it
     * implements the [BackPressedListener] interface. When the event reaches this point and this
     * [Coordinator] does not implement [BackPressedListener], a `false` value will be returned to the
     * Activity.
     *
     * @return
     *  `true` if the top child or this instance of the Coordinator handles the back pressed event.
     */
    fun backPressed(): Boolean {
        //only returns true if the method is implemented
        var eventHandled = childrenStack.peek()?.backPressed() ?: false

        // Only the top child is asked, and it asks its own top child first. This coordinator is
        // the fallback.
        if (!eventHandled && this is BackPressedListener) {
            eventHandled = onBackPressed()
        }
        return eventHandled
    }

    /**
     * Passes the event to the children in the [childrenStack] until one of them handles it. The
     * event is passed down the [Coordinator] tree in a depth-first fashion. If no Coordinator in the
     * [childrenStack] handles the event this [Coordinator] will attempt to handle the
     * [PermissionListener.onRequestPermissionsResult] method if it implements the [PermissionListener] interface.
     * `false` is returned to any [androidx.activity.ComponentActivity] of [androidx.fragment.app.Fragment] at the end of the event if
     * this [Coordinator] does not implement the [PermissionListener] interface.
     *
     * @return
     *  `true` when any [PermissionListener.onRequestPermissionsResult] method returns `true`.
     *  Returns `false` otherwise.
     */
    fun requestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray
    ): Boolean {

        // Unlike backPressed, every child is offered the result, newest first and depth first,
        // stopping at the first that returns true.
        childrenStack.forEach { coordinator ->
            val result = coordinator.requestPermissionsResult(
                requestCode = requestCode,
                grantResults = grantResults
            )
            if (result) {
                return true
            }
        }
        //only returns true when any onRequestPermissionsResult event returns true
        return if (this is PermissionListener) {
            onRequestPermissionsResult(Permission(requestCode, determinePermissionState(grantResults)))
        } else false
    }

    private fun determinePermissionState(grantResults: IntArray): PermissionState {
        // Only the first grant result counts. An empty array, as delivered for an interrupted
        // request, maps to DENIED.
        return if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            PermissionState.GRANTED
        else
            PermissionState.DENIED
    }
}
