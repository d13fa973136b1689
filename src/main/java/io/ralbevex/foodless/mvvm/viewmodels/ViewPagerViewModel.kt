package io.ralbevex.foodless.mvvm.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.ralbevex.foodless.model.Category

/**
 * Shared by the scan screen and its bottom-sheet pages: the category chosen for all products.
 */
class ViewPagerViewModel : ViewModel() {
    private val _categoryForAll = MutableLiveData<Category?>()
    val categoryForAll: LiveData<Category?> get() = _categoryForAll

    fun setCategoryForAll(category: Category) {
        // This uses setValue, so it must run on the main thread. Every observing page gets the
        // same Category object.
        _categoryForAll.value = category
    }
}
