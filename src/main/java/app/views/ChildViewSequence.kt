package app.views

import android.view.View
import android.view.ViewGroup

class ChildViewSequence(val view: View, completion: o1.c) : q1.g(completion), w1.p_2<Any?, Any?, Any?>, x1.f_2<Any?> {
    var label = 0
    var savedState: Any? = null

    override fun b(): Int {
        // Matches the two parameters taken by f.
        return ARITY
    }

    override fun f(scope: Any?, continuation: Any?): Any? {
        // f builds a fresh instance through i, with the scope as savedState, and starts it at
        // label 0. This instance's label is left untouched.
        return (i(scope as C1.e_2, continuation as o1.c) as ChildViewSequence).j(l1.f_2.a)
    }

    override fun i(value: Any?, completion: o1.c): o1.c {
        return ChildViewSequence(view, completion).also { it.savedState = value }
    }

    /**
     * label 0 stores the view in the scope and suspends; label 1 passes on a child sequence only
     * for a ViewGroup; label 2 just completes. Any other label throws.
     */
    override fun j(result: Any?): Any? {
        when (label) {
            0 -> {
                j0.w_2.D(result)
                val scope = savedState as C1.e_2
                savedState = scope
                label = 1
                scope.b = view
                scope.a = 3
                scope.d = this
                return p1.a_2.COROUTINE_SUSPENDED
            }
            1 -> {
                val scope = savedState as C1.e_2
                j0.w_2.D(result)
                val childView = view
                if (childView is ViewGroup) {
                    // savedState is cleared because label 2 never reads the scope again.
                    savedState = null
                    label = 2
                    val children = C1.h(ViewGroupChildren(childView))
                    // Only suspend when there is at least one child to hand out.
                    if (children.b.hasNext()) {
                        scope.c = children
                        scope.a = 2
                        scope.d = this
                        return p1.a_2.COROUTINE_SUSPENDED
                    }
                }
                return l1.f_2.a
            }
            2 -> {
                j0.w_2.D(result)
                return l1.f_2.a
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    override fun toString(): String {
        return if (a == null) x1.m_2.a(this) else super.toString()
    }

    companion object {
        private const val ARITY = 2
    }
}
