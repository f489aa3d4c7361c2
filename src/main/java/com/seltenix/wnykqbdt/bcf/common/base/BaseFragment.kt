/*
 * Base fragment that creates its ViewBinding from a constructor-supplied inflater function and
 * allows access to it only while the view exists. onViewCreated calls initArgs, initView, the
 * inset listener setup, bindListeners and observeData in that order. A subclass that returns a
 * view from statusBarInsetTarget gets that view's top padding raised by the status bar inset.
 */
package com.seltenix.wnykqbdt.bcf.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import java.util.WeakHashMap

abstract class BaseFragment<VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    private var _binding: VB? = null
    /**
     * Stores each target's padding before any inset is added, so later inset passes do not stack;
     * weak keys let old views be garbage collected.
     */
    private val initialTopPadding = WeakHashMap<View, Int>()
    protected val binding: VB
        get() = checkNotNull(_binding) { "ViewBinding is only valid between onCreateView and onDestroyView." }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArgs(arguments)
        initView(savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            statusBarInsetTarget()?.let { target ->
                val basePaddingTop = initialTopPadding.getOrPut(target) { target.paddingTop }
                target.updatePadding(top = basePaddingTop + statusBarInsets.top)
            }
            insets
        }
        bindListeners()
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no views after the view is destroyed.
        _binding = null
    }

    protected open fun initArgs(arguments: Bundle?) = Unit

    protected open fun statusBarInsetTarget(): View? = null

    protected abstract fun initView(savedInstanceState: Bundle?)
    protected abstract fun bindListeners()
    protected abstract fun observeData()
}
