/*
 * Checks the scan queue of OpenFoodFactsViewModel. Products with the same barcode each get their
 * own id and the group id. Details set on one reach only its same-barcode twins, and removal goes
 * by position. A second test checks that a one-shot event gives its content to the first reader
 * only, while peeking still returns it.
 */
package io.ralbevex.foodless.mvvm

import io.ralbevex.foodless.AppDriver
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository
import io.ralbevex.foodless.mvvm.viewmodels.NotificationPermissionViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenFoodFactsViewModelTest {

    @Test
    fun theScanQueueKeepsDuplicatesInStepAndRemovesByPosition() {
        val viewModel = OpenFoodFactsViewModel(OpenFoodFactsRepository())
        val first = Product(barcode = "2001234000017")
        val duplicate = Product(barcode = "2001234000017")
        val other = Product(barcode = "2001234000024", name = "Tea")
        listOf(first, duplicate, other).forEach { viewModel.addProduct(it, "group") }
        AppDriver.idle()
        // Every queued product has its own document id in the group.
        assertEquals(3, viewModel.products.value!!.map { it.id }.toSet().size)
        assertEquals("group", duplicate.groupId)

        first.name = "Milk"
        first.netWeight = "1 l"
        viewModel.updateDuplicateProducts(first)
        assertEquals("Milk" to "1 l", duplicate.name to duplicate.netWeight)
        assertEquals("Tea", other.name)

        // Index 1 is the duplicate, now equal to first in name, weight and barcode but not in id,
        // so only removal by position takes out the right one.
        viewModel.removeProductByIndex(1)
        AppDriver.idle()
        assertEquals(listOf(first, other), viewModel.products.value)
        assertNotEquals(first.id, other.id)
    }

    @Test
    fun anEventIsHandedOutOnce() {
        val viewModel = NotificationPermissionViewModel()
        viewModel.showNotificationPermission(true)
        AppDriver.idle()
        val event = viewModel.notificationPermission.value!!
        assertEquals(true, event.getContentIfNotHandled())
        // The property form calls the same getter, so a second read gives null.
        assertNull(event.contentIfNotHandled)
        assertEquals(true, event.peekContent())
    }
}
