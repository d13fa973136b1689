/*
 * Shows a pie chart of the selected group's consumed versus trashed counts, or a placeholder when
 * both are zero. onViewCreated builds a two-slice chart, then observes the activity-scoped
 * GroupViewModel's selected group. Each update points the slices at the new counts and toggles the
 * visible views. The binding exists only from onCreateView until onDestroyView clears it.
 */
package io.ralbevex.foodless.fragments

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.FragmentChartBinding
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import javax.inject.Inject
import javax.inject.Named
import lecho.lib.hellocharts.model.PieChartData
import lecho.lib.hellocharts.model.SliceValue

@AndroidEntryPoint
class ChartFragment : Hilt_ChartFragment() {

    private var _binding: FragmentChartBinding? = null

    @Inject
    @Named("groupID")
    lateinit var groupID: String

    @Inject
    lateinit var prefs: SharedPreferences
    /**
     * Assigned in onViewCreated. The observer relies on slice 0 being consumed (green) and slice 1
     * being trashed (red).
     */
    lateinit var data: PieChartData

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Passing false leaves attaching the view to the fragment framework.
        _binding = FragmentChartBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottombar = requireActivity() as AppCompatActivity
        // Instance of GroupViewModel
        val groupViewModel: GroupViewModel by activityViewModels()
        //Values for correctly consumed and trashed count

        val greenValue = SliceValue(10f, ContextCompat.getColor(requireActivity().baseContext, R.color.green))
        // Both slices start at 10, so the pie shows an even split until the first group update
        // animates them.
        val redValue = SliceValue(10f, ContextCompat.getColor(requireActivity().baseContext,R.color.red) )
        val values = arrayListOf<SliceValue>(greenValue, redValue)

        data = PieChartData(values)
        data.setHasLabels(true)
        binding.pieChart.setPieChartData(data)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is never read after it is nulled.
        groupViewModel.currentlySelectedGroup.observe(
            viewLifecycleOwner
        ) { group: Group? ->
            if (group == null) {
                // A null group leaves the chart and placeholder as they already are.
                return@observe
            }
                val consumedCounter = group.consumedCounter
                val trashedCounter = group.trashedCounter
                // Both counters at zero would give a pie with no area, so the placeholder is shown
                // instead; the chart comes back once either count rises.
                if (consumedCounter == 0 && trashedCounter == 0) {
                    //nothing consumed or trashed yet, so show the placeholder instead of the chart
                    binding.placeholderText.visibility = View.VISIBLE
                    binding.pieChart.visibility = View.GONE
                    binding.includeGraph.outlinedRectangle.visibility = View.GONE
                } else {
                    binding.placeholderText.visibility = View.GONE
                    binding.pieChart.visibility = View.VISIBLE
                    binding.includeGraph.outlinedRectangle.visibility = View.VISIBLE
                }

                //Change values of canvas
                data.values[0].setTarget(consumedCounter.toFloat())
                // setTarget only records where each slice should end. With consumed 3 and trashed
                // 1, the slices move toward 75% and 25%.
                data.values[1].setTarget(trashedCounter.toFloat())
                binding.pieChart.startDataAnimation()
            }


        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the references to the destroyed view hierarchy.
        _binding = null
    }
}
