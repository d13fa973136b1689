/*
 * Drives a scan screen through two paths. The first is a barcode lookup through
 * OpenFoodFactsRepository, whose outcome is posted as one-off events for the bottom sheet or the
 * error display. The second is a text scan that pools recognized lines over ten frames and then
 * offers the repeated ones. The frame counter and the line buffer persist across calls until
 * resetTextScanner clears them.
 */
package io.ralbevex.foodless.mvvm.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.retrofit.KotlinResponse
import io.ralbevex.foodless.mvvm.Event
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.launch

class BarcodeAnalyzerViewModel @Inject constructor(
    @Named("groupID") private val groupID: String,
    private val openFoodFactsRepository: OpenFoodFactsRepository
) : ViewModel() {

    //Bottom sheet
    private val _expandBottomSheet = MutableLiveData<Event<Boolean>>()
    val expandBottomSheet: LiveData<Event<Boolean>>
        get() = _expandBottomSheet

    //error handling
    private val _barcodeResponseError = MutableLiveData<Event<String>>()
    val barcodeResponseError: LiveData<Event<String>>
        get() = _barcodeResponseError

    /**
     * Pairs the lookup result with the scanned barcode. The response half is null when the lookup
     * failed with any code other than -1.
     */
    private val _barcodeResponse =
        MutableLiveData<Event<Pair<KotlinResponse?, String>>>()
    val barcodeResponse: LiveData<Event<Pair<KotlinResponse?, String>>>
        get() = _barcodeResponse

    private val _existingProduct = MutableLiveData<Event<Product>>()
    val existingProduct: LiveData<Event<Product>>
        get() = _existingProduct
    private val _barcodeScanned = MutableLiveData<Event<String>>()
    val barcodeScanned: LiveData<Event<String>>
        get() = _barcodeScanned


    private val _stopScanningText = MutableLiveData<Event<Boolean>>()
    val stopScanningText: LiveData<Event<Boolean>>
        get() = _stopScanningText

    private val _showMultipleTextLines = MutableLiveData<Event<List<String>>>()
    val showMultipleTextLines: LiveData<Event<List<String>>>
        get() = _showMultipleTextLines

    private var textLines = ArrayList<String>()

    var currentFrameCount = 0

    fun downloadBarcode(rawValue: String) = viewModelScope.launch {
        // A failure code of -1 goes to barcodeResponseError. Any other code still posts a pair
        // with a null response, so the observer still receives the barcode without product data.
        openFoodFactsRepository.getBarcode(rawValue,
            success = { barcodeResponse ->
                _barcodeResponse.postValue(Event(barcodeResponse to rawValue))
                _expandBottomSheet.postValue(Event(true))
            }, failure = {
                if (it == -1)
                    _barcodeResponseError.postValue(Event(rawValue))
                else {
                    _barcodeResponse.postValue(Event(null to rawValue))
                }
            })
    }

    fun setBarcodeScanned(rawValue: String) {
        _barcodeScanned.postValue(Event(rawValue))
    }

    fun addTextScanned(lines: List<String>) {
        // Once the count has passed 10, further frames are ignored until resetTextScanner sets it
        // back to 0.
        if (currentFrameCount > 10) {
            return
        } else {
            currentFrameCount++
        }

        textLines.addAll(lines)
        // Results are computed only on the call that brings the count to exactly 10.
        if (currentFrameCount == 10) {
            _stopScanningText.postValue(Event(true))
            // lines seen more than once that are not plain numbers, most frequent first
            val repeatedLines = textLines.groupingBy { it }.eachCount().filter {
                // Spaces are stripped only for the number checks, so "12 34" becomes 1234 and
                // "1.5" parses as a double, and both are dropped. "Milk" seen in three frames is
                // kept. The length test uses the unstripped text, so "Tea" is dropped.
                it.value > 1 && it.key.replace(" ", "").toIntOrNull() == null
                        && it.key.replace(" ", "").toDoubleOrNull() == null && it.key.length > 3
            }.toList().sortedByDescending { it.second }.map { it.first }
            _showMultipleTextLines.postValue(Event(repeatedLines))
        }
    }

    fun resetTextScanner() {
        textLines = arrayListOf()
        // Zeroing the count is what lets addTextScanned work again after a finished pass.
        currentFrameCount = 0
    }
}
