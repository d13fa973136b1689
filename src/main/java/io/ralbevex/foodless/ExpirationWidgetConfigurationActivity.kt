/*
 * Lets the user pick a group for a newly placed app widget, then records that group's id in the
 * widget's options and asks the widget to redraw. onCreate reads the widget id from the launching
 * intent, quits when it is missing or no Firebase user is signed in, and presets a cancelled
 * result. loadData asks GroupViewModel to download groups and fills a dropdown whenever its
 * LiveData emits; picking an entry stores selectedGroup and enables the create button.
 * createWidget then writes the options, switches the result to RESULT_OK, broadcasts an update and
 * closes the screen.
 */
package io.ralbevex.foodless

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isGone
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import io.ralbevex.foodless.adapters.ReusableMaterialSpinnerAdapter
import io.ralbevex.foodless.databinding.ActivityWidgetConfigureBinding
import io.ralbevex.foodless.databinding.RowDialogFilterCategoryBinding
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.widgets.ExpirationWidget

class ExpirationWidgetConfigurationActivity : AppCompatActivity() {

    private var appWidgetManager: AppWidgetManager? = null
    /**
     * Starts invalid and is replaced from the intent; it is then reused as the result extra, the
     * options target and the base of the PendingIntent request code.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    private var binding: ActivityWidgetConfigureBinding? = null
    private var adapter: ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, Group>? = null
    private var expirationAdapter: ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, ExpirationLabel>? = null
    private var selectedGroup: Group? = null
    private var selectedExpirationLabel: ExpirationLabel? = null

    val viewModel by viewModels<GroupViewModel>()

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        appWidgetManager = AppWidgetManager.getInstance(this)

        val extras = intent?.extras

        // Both a missing extras bundle and a missing key end up as INVALID_APPWIDGET_ID.
        appWidgetId = extras?.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        val currentUser = Firebase.auth.currentUser

        // Finishing here without calling setResult leaves the activity's default cancelled result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || currentUser == null) {
            finish()
            return
        }

        // Set before any UI exists so that backing out at any point reports a cancel, which tells
        // the widget host not to keep the widget.
        setResultForIntent(RESULT_CANCELED)
        binding = ActivityWidgetConfigureBinding.inflate(layoutInflater)

        setupUI()
        loadData()
    }

    /**
     * Every result carries EXTRA_APPWIDGET_ID, because the host matches the reply to the widget by
     * this extra.
     */
    private fun setResultForIntent(resultVal: Int) {
        val resultIntent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(resultVal, resultIntent)
    }

    private fun loadData() {
        // The download is started before observing; LiveData still delivers the latest value to
        // the new observer, and null emissions are skipped.
        viewModel.downloadGroupsForWidget()
        viewModel.groups.observe(this) {
            it?.let { setupSpinners(it) }
        }
    }

    private fun setupSpinners(groups: List<Group>) {
        // Each emission builds a fresh adapter; the list must really be an ArrayList or the cast
        // throws.
        adapter = getGroupsAdapter().apply { items = groups as ArrayList<Group> }
        binding?.apply {
            autoCompleteTextView.setAdapter(adapter)
            autoCompleteTextView.setOnItemClickListener { adapterView, view, i, l ->
                adapter?.getItem(i)?.let { group ->
                    selectedGroup = group
                    // Passing false keeps the dropdown from refiltering on the text just set.
                    autoCompleteTextView.setText(group.groupName, false)
                    buttonCreate.isEnabled = true
                }
            }
        }
    }

    private fun getGroupsAdapter(): ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, Group> =
            object : ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, Group>() {
                override fun getViewBinding(
                        convertView: View?,
                        parent: ViewGroup?
                ): RowDialogFilterCategoryBinding {
                    // A recycled row is rebound instead of reinflated; new rows are inflated
                    // unattached because the adapter returns them itself.
                    return if (convertView == null) RowDialogFilterCategoryBinding.inflate(
                            this@ExpirationWidgetConfigurationActivity.layoutInflater,
                            parent,
                            false
                    ) else RowDialogFilterCategoryBinding.bind(convertView)
                }

                override fun bind(
                        binding: RowDialogFilterCategoryBinding,
                        item: Group,
                        position: Int
                ) {
                    binding.apply {
                        // Group rows show only the name, so the checkbox and icon are hidden.
                        categoryCheckBox.isGone = true
                        categoryImage.isGone = true
                        categoryName.text = item.groupName
                    }
                }
            }

    private fun getExpirationLabelAdapter(): ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, ExpirationLabel> =
            object : ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, ExpirationLabel>() {
                override fun getViewBinding(
                        convertView: View?,
                        parent: ViewGroup?
                ): RowDialogFilterCategoryBinding {
                    return if (convertView == null) RowDialogFilterCategoryBinding.inflate(
                            this@ExpirationWidgetConfigurationActivity.layoutInflater,
                            parent,
                            false
                    ) else RowDialogFilterCategoryBinding.bind(convertView)
                }

                override fun bind(
                        binding: RowDialogFilterCategoryBinding,
                        item: ExpirationLabel,
                        position: Int
                ) {
                    binding.apply {
                        categoryCheckBox.isGone = true
                        // For example, a label with name "Soon" and daysLeft 3 reads "Soon 3d".
                        categoryName.text = "${item.name} ${item.daysLeft}d"

                        // The icon is looked up by its resource name in this package's drawables,
                        // tinted black before it is shown.
                        resources.getIdentifier(item.iconDrawable, "drawable", packageName).let { id ->
                            val image = AppCompatResources.getDrawable(baseContext, id)

                            image?.let { DrawableCompat.setTint(it, Color.BLACK) }

                            categoryImage.setImageDrawable(image)
                        }
                        // 0x80 is 128 of 255, roughly half opacity.
                        categoryImage.imageAlpha = 0x80
                    }
                }
            }

    private fun setupUI() {
        // Relies on binding having been inflated in onCreate before this call.
        setContentView(binding!!.root)
        setSupportActionBar(binding!!.include.toolbar)
        binding!!.buttonCreate.setOnClickListener {
            createWidget()
        }

        title = getString(R.string.widget_setup_title)
    }

    private fun createWidget() {
        // updateAppWidgetOptions also broadcasts an options-changed event to the provider; the
        // value is null if no group was chosen.
        appWidgetManager?.updateAppWidgetOptions(appWidgetId, Bundle().apply {
            putString("group_id", selectedGroup?.groupId)
        })

        // RESULT_OK makes the host keep the widget instead of removing it.
        setResultForIntent(RESULT_OK)

        val context: Context = this

        // Ask the widget to refresh itself with the chosen group
        val updateIntent = Intent(context, ExpirationWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        }

        // The request code is offset per widget, so widget 7 uses 562 and does not reuse another
        // widget's PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras of any existing one.
        PendingIntent.getBroadcast(
                context,
                appWidgetId + 555,
                updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE)
        ).send()

        // Closing delivers the stored result to the widget host.
        finish()
    }
}
