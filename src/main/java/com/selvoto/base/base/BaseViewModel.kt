/*
 * Base ViewModel that owns a main-dispatcher coroutine scope, cancelled in onCleared, and a helper
 * that launches a response-returning request and routes its result to callbacks or an error
 * LiveData.
 */
package com.selvoto.base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.selvoto.base.bean.GSBaseResponse
import com.selvoto.base.net.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    protected val viewModelScope:CoroutineScope = CoroutineScope(Dispatchers.Main)
    protected var retrofitManager: RetrofitManager= RetrofitManager()
    val gson = Gson()

    val onErrorLiveData = MutableLiveData<Any>()


    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    /**
     * A response whose isSuccess() is false posts an empty string to onErrorLiveData instead of
     * calling onSuccess; a thrown exception goes only to onFailure, whose default ignores it.
     */
    fun <T : GSBaseResponse<*>> CoroutineScope.safeLaunch(block: suspend () -> T, onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit = {}) {
        launch {
            val result = runCatching { block() }
            result.onSuccess {
                if (it.isSuccess()) {
                    onSuccess(it)
                }else{
                    onErrorLiveData.postValue("")
                }
            }
            result.onFailure {
                onFailure(it)
            }
        }
    }
}
