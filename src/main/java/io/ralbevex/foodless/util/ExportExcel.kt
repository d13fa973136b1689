/*
 * Writes food expiration data to a legacy .xls workbook chosen by the user. createExportFile keeps
 * the labels that hold products in shared object state and asks the system for a document to
 * create. exportToExcel then writes into the returned Uri, so it must run after createExportFile
 * and before the state is cleared. It builds one "All Products" sheet plus one sheet per label,
 * with a title row and then one row per product, and formats dates from the user's date format
 * preference.
 */
package io.ralbevex.foodless.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import androidx.preference.PreferenceManager

import io.ralbevex.foodless.R
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Product

import java.io.OutputStream
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.apache.poi.hssf.usermodel.HSSFCell
import org.apache.poi.hssf.usermodel.HSSFRow
import org.apache.poi.hssf.usermodel.HSSFSheet
import org.apache.poi.hssf.usermodel.HSSFWorkbook

object ExportExcel {
    /**
     * Request code passed to startActivityForResult, so the result of the document picker can be
     * matched to this export.
     */
    const val CREATE_FILE = 55

    /**
     * Read by getDateString; exportToExcel assigns it before any cell is filled.
     */
    private var settingsPrefs: SharedPreferences? = null

    /**
     * Labels to export, kept between createExportFile and exportToExcel and set back to null after
     * a successful write; populateCells requires it to be non-null.
     */
    private var expirationLabelExport: ArrayList<ExpirationLabel>? = null

    fun createExportFile(activity: Activity, expirationLabel: ArrayList<ExpirationLabel>) {
        // Labels without products are dropped here, so they get no sheet and no rows.
        expirationLabelExport = expirationLabel.filterTo(ArrayList()) { it.products.isNotEmpty() }
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/vnd.ms-excel"
            putExtra(Intent.EXTRA_TITLE, "foodless-expirations.xls")
        }.also {
            activity.startActivityForResult(it, CREATE_FILE)
        }
    }

    /**
     * Returns null when no Uri came back, and Unit once the workbook has been written.
     */
    fun exportToExcel(uri: Uri?, context: Context): Unit? {
        if (uri != null) {
            val os: OutputStream? = context.contentResolver.openOutputStream(uri)
            val cellTitles = getCellTitlesStringRes(context)
            settingsPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            val workbook = HSSFWorkbook()
            val sheets = createSheets(workbook)
            // Rows have to exist before cells are filled; the row count per sheet comes from
            // countProductsInExpirationLabels.
            populateCells(createRows(sheets), cellTitles)
            sheets.forEach {
                // Widths are in 1/256ths of a character, so 255 * 20 is about 20 characters wide.
                it.setColumnWidth(0, 255 * 20)
                it.setColumnWidth(1, 255 * 15)
                it.setColumnWidth(2, 255 * 15)
                it.setColumnWidth(3, 255 * 15)
                it.setColumnWidth(4, 255 * 15)
                it.setColumnWidth(5, 255 * 10)
                it.setColumnWidth(7, 255 * 20)
                it.setColumnWidth(8, 255 * 10)
                it.setColumnWidth(9, 255 * 10)
                it.setColumnWidth(10, 255 * 80)
            }
            // Closing the stream flushes the document and releases it, also when writing fails.
            os.use { workbook.write(it) }
            workbook.close()
            // Clears the shared labels so a later call cannot reuse them without a new
            // createExportFile.
            expirationLabelExport = null
            return Unit
        }
        return null
    }

    /**
     * Sheet order matters: index 0 holds all products and index i holds the label at position i -
     * 1, which createRows and populateCells rely on.
     */
    private fun createSheets(wb: HSSFWorkbook): ArrayList<HSSFSheet> {
        val sheets: ArrayList<HSSFSheet> = ArrayList()
        sheets.add(wb.createSheet("All Products"))
        expirationLabelExport?.forEach {
            sheets.add(wb.createSheet("${it.name} (${it.daysLeft}d)"))
        }
        return sheets
    }

    private fun createRows(sheets: ArrayList<HSSFSheet>): ArrayList<ArrayList<HSSFRow>> {
        val sheetRows: ArrayList<ArrayList<HSSFRow>> = ArrayList()
        val productNums = countProductsInExpirationLabels()
        sheets.forEachIndexed { indexSheet, sheet ->
            val rows: ArrayList<HSSFRow> = ArrayList()
            // The range is inclusive, giving one title row plus one row per product; with labels
            // of 2 and 3 products, sheet 0 gets rows 0..5 and the sheets after it get rows 0..2
            // and 0..3.
            for (i in 0..productNums[indexSheet]) {
                rows.add(sheet.createRow(i))
            }
            sheetRows.add(rows)
        }
        return sheetRows
    }

    /**
     * Returns counts aligned with the sheet indexes: slot 0 is the total over all labels and slot
     * i is the size of label i - 1. For example, sizes 2 and 3 give [5, 2, 3].
     */
    private fun countProductsInExpirationLabels(): ArrayList<Int> {
        var totalNumProducts = 0
        val productNums = arrayListOf(totalNumProducts)
        expirationLabelExport?.forEach {
            val numProducts = it.products.size
            totalNumProducts += numProducts
            productNums.add(numProducts)
        }
        productNums[0] = totalNumProducts
        return productNums
    }

    private fun populateCells(sheetRows: ArrayList<ArrayList<HSSFRow>>, cellTitles: ArrayList<String>) {
        // All products in label order, so row r of the first sheet shows allProds[r - 1].
        val allProds = ArrayList<Product>()
        expirationLabelExport!!.forEach {
            allProds.addAll(it.products)
        }

        sheetRows.forEachIndexed { indexSheet, rows ->
            rows.forEachIndexed { indexRow, row ->
                when (indexRow) {
                    0 -> setTitleCells(row, cellTitles)
                    else -> {
                        if (indexSheet == 0) {
                            // The product's label is found by searching every label, and the row
                            // is filled once for each label that contains it.
                            expirationLabelExport!!.forEach {
                                val prod = allProds[indexRow - 1]
                                if (it.products.contains(prod)) {
                                    populateCellsForRow(
                                        product = prod,
                                        expirationLabel = it,
                                        row = row,
                                        cellTitles = cellTitles,
                                    )
                                }
                            }
                        } else {
                            // Sheet indexes above 0 map back to labels through the same offset
                            // used in createSheets.
                            val expirationLabel = expirationLabelExport!!.getOrNull(indexSheet - 1)!!
                            expirationLabel.products.getOrNull(indexRow - 1)?.also { prod ->
                                populateCellsForRow(
                                    product = prod,
                                    expirationLabel = expirationLabel,
                                    row = row,
                                    cellTitles = cellTitles
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun populateCellsForRow(
        product: Product,
        expirationLabel: ExpirationLabel,
        row: HSSFRow,
        cellTitles: ArrayList<String>
    ) {
        val cellsInRow: Int = cellTitles.size
        // One cell is created for each title, so the columns follow the order of
        // getCellTitlesStringRes.
        for (cellIndex in 0 until cellsInRow) {
            val cell: HSSFCell = row.createCell(cellIndex)
            when (cellIndex) {
                0 -> cell.setCellValue(product.name)
                1 -> cell.setCellValue(product.brand)
                2 -> {
                    // An empty or null barcode is shown as entered by hand instead of leaving the
                    // cell blank.
                    if (product.barcode != null && product.barcode!!.isNotEmpty()) {
                        cell.setCellValue(product.barcode)
                    } else {
                        cell.setCellValue("Added manually")
                    }
                }
                3 -> cell.setCellValue(getDateString(product.expirationTimestamp?.toDate()))
                4 -> cell.setCellValue("${expirationLabel.name} ${expirationLabel.daysLeft}d")
                5 -> cell.setCellValue(product.netWeight ?: "")
                6 -> cell.setCellValue(product.amount.toString())
                7 -> cell.setCellValue(product.category)
                8 -> cell.setCellValue(if (product.isDiscounted) "+" else "-")
                9 -> cell.setCellValue(getDateString(product.createdAtTimestamp?.toDate()))
                10 -> cell.setCellValue(product.imageThumbOff ?: "")
            }
        }
    }

    private fun getDateString(date: Date?): String {
        if (date != null) {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // When no preference is stored, the default is "dd/MM/yyyy". The two listed formats
            // put the month first, and every other value puts the day first. The parts are joined
            // with hyphens and not zero-padded, so 5 March 2024 becomes "3-5-2024" or "5-3-2024".
            // MONTH is zero-based, hence the + 1.
            return when (settingsPrefs?.getString("dateFormat", null) ?: "dd/MM/yyyy") {
                // dd/MM/yyyy, MM/dd/yyyy, yyyy/dd/MM
                "yyyy/dd/MM", "MM/dd/yyyy" -> "${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)}-${calendar.get(Calendar.YEAR)}"
                else -> "${calendar.get(Calendar.DAY_OF_MONTH)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.YEAR)}"
            }
        } else {
            return ""
        }
    }

    private fun setTitleCells(row: HSSFRow, cellTitles: ArrayList<String>) {
        cellTitles.forEachIndexed { index, title ->
            row.createCell(index).setCellValue(title)
        }
    }

    /**
     * The order of these titles sets the column index used for each field in populateCellsForRow.
     */
    private fun getCellTitlesStringRes(context: Context): ArrayList<String> {
        return arrayListOf(
            context.getString(R.string.product_name),
            context.getString(R.string.brand),
            context.getString(R.string.barcode),
            context.getString(R.string.expiration_date),
            context.getString(R.string.expiration_label),
            context.getString(R.string.net_weight),
            context.getString(R.string.amount),
            context.getString(R.string.category),
            context.getString(R.string.discounted),
            context.getString(R.string.created_at),
            context.getString(R.string.product_image),
        )
    }
}
