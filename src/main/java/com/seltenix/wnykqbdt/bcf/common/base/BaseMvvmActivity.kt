/*
 * Base activity that finds its ViewBinding class in its generic superclass, calls that class's
 * static inflate(LayoutInflater) by reflection, gets its ViewModel from ViewModelProvider, and
 * sets the content view. It then calls initView and observeViewModel, in that order.
 */
package com.seltenix.wnykqbdt.bcf.common.base

import android.os.Bundle
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import java.lang.reflect.ParameterizedType

abstract class BaseMvvmActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    lateinit var binding: VB
        protected set

    lateinit var viewModel: VM
        protected set

    protected abstract fun getViewModelClass(): Class<VM>
    protected abstract fun initView(savedInstanceState: Bundle?)
    protected abstract fun observeViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        // Scoped to this activity, so the ViewModel survives configuration changes.
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        setContentView(binding.root)
        initView(savedInstanceState)
        observeViewModel()
    }

    @Suppress("UNCHECKED_CAST")
    private fun createBinding(): VB {
        // Only the runtime class's direct superclass is read, so its first type argument must be
        // the binding class.
        val superClass = javaClass.genericSuperclass as? ParameterizedType
            ?: throw IllegalArgumentException("Missing generic ViewBinding type.")
        val bindingClass = superClass.actualTypeArguments[0] as Class<VB>
        val inflateMethod = bindingClass.getMethod("inflate", LayoutInflater::class.java)
        // The receiver is null because inflate is static.
        return inflateMethod.invoke(null, layoutInflater) as VB
    }
}
