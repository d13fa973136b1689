/*
 * Shows the products picked for consumption, each with a slider for how much of it was used, and
 * consumes them once the user confirms. Product lists arrive from an activity-scoped view model
 * and go into an inner adapter. Each new list resets every product to 100. Slider drags write the
 * percentage back into the same Product objects, so the view model consumes what the user set.
 * Confirming from the button or the menu shows an undo snackbar and leaves the screen. Consumption
 * uses the group most recently delivered by the group view model.
 */
package io.ralbevex.foodless.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.FragmentConsumeProductBinding
import io.ralbevex.foodless.databinding.RowConsumeProductBinding
import io.ralbevex.foodless.helpers.popBackStackSafely
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.viewmodels.ConsumeViewModel
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.UIUtil
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.roundToInt

@AndroidEntryPoint
class ConsumeProductFragment : Hilt_ConsumeProductFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: FragmentConsumeProductBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Both view models are scoped to the host activity. That lets the product list and the delayed
     * consume call outlive this fragment after it is popped.
     */
    private val groupViewModel: GroupViewModel by activityViewModels()
    private val consumeViewModel: ConsumeViewModel by activityViewModels()

    /**
     * Tells what the toggle button does on its next click: true means the next click clears every
     * row to 0. It starts true because each incoming list is filled to 100.
     */
    var markFull = true

    @Inject
    @Named("groupID")
    lateinit var groupID: String
    lateinit var group: Group

    lateinit var adapter: ConsumeProductRecyclerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this the fragment does not take part in the options menu, so onCreateOptionsMenu
        // and onOptionsItemSelected are not called.
        setHasOptionsMenu(true)
        _binding = FragmentConsumeProductBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        groupViewModel.showBottomNavigationBar(false)

        adapter = ConsumeProductRecyclerAdapter()
        binding.recycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recycler.adapter = adapter

        // Every emission replaces the adapter contents, and the setter resets all progress to 100,
        // so slider changes made before a new emission are lost.
        consumeViewModel.getProductsToConsume().observe(viewLifecycleOwner) {
            it?.let {
                adapter.productsToConsume = it
            }
        }

        groupViewModel.currentlySelectedGroup.observe(viewLifecycleOwner) {
            it?.let {
                group = it
            }
        }

        // Example: on the first click markFull is true, so all rows go to 0 and the label switches
        // to mark_full, offering the reverse on the next click.
        binding.buttonMarkFullOrNone.setOnClickListener {
            if (markFull) {
                markFull = false
                adapter.markAllTo(0)
                binding.buttonMarkFullOrNone.text = getString(R.string.mark_full)
            } else {
                markFull = true
                adapter.markAllTo(100)
                binding.buttonMarkFullOrNone.text = getString(R.string.mark_none)
            }
        }

        binding.consumeButton.setOnClickListener {
            consume()
        }
    }

    private fun consume() {
        val snackBar = UIUtil.getSnackBar(
            requireActivity(),
            getString(R.string.consumed)
        )

        // The products are consumed once the snackbar is dismissed without undo.
        UIUtil.showSnackbarWithAction(snackBar, getString(R.string.undo)) {
            consumeViewModel.consumeProducts(group, groupViewModel)
        }
        // The screen is left right away, so the consumption runs after this view is gone. It
        // relies on group having been set by the observer before this point, otherwise the
        // lateinit access throws.
        findNavController().popBackStackSafely(R.id.consumeProductFragment)
    }

    inner class ConsumeProductRecyclerAdapter :
        RecyclerView.Adapter<ConsumeProductRecyclerAdapter.ConsumeProductHolder>() {

        /**
         * The setter copies the given items into the existing list instead of keeping the caller's
         * reference.
         */
        var productsToConsume = arrayListOf<Product>()
            set(value) {
                field.clear()
                field.addAll(value)
                markAllTo(100)
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ConsumeProductHolder {
            val binding =
                RowConsumeProductBinding.inflate(requireActivity().layoutInflater, parent, false)
            return ConsumeProductHolder(binding)
        }

        override fun getItemCount(): Int {
            return productsToConsume.size
        }

        override fun onBindViewHolder(
            holder: ConsumeProductHolder,
            position: Int,
        ) = holder.bindProduct(productsToConsume[position])

        /**
         * Writes into the Product objects themselves, so the marked value reaches the view model
         * and not only the rows on screen.
         */
        fun markAllTo(
            progress: Int
        ) {
            productsToConsume.forEach {
                it.consumedProgress = progress
            }
            notifyDataSetChanged()
        }

        inner class ConsumeProductHolder(
            val binding: RowConsumeProductBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bindProduct(
                product: Product
            ) {
                binding.productName.text = product.name

                val seekBar = binding.seekBar

                seekBar.setLabelFormatter { value: Float ->
                    "${value.roundToInt()}%"
                }

                // The listener of an earlier bind is dropped first, so a recycled holder writes only
                // to its current product. Only the user's own drags write back to the product, which
                // keeps a programmatic value change from overwriting the progress.
                seekBar.clearOnChangeListeners()
                seekBar.addOnChangeListener { _, value, fromUser ->
                    if (fromUser) {
                        product.consumedProgress = value.roundToInt()
                    }
                    binding.percentageText.text = "${value.roundToInt()}%"
                    setProgressIndicator(value.roundToInt())
                }
                // A value set here reaches the listener with fromUser false. It updates the text
                // and the face but leaves the product unchanged. A null progress is shown as 100.
                seekBar.value = product.consumedProgress?.toFloat() ?: 100f
                binding.percentageText.text = "${seekBar.value.roundToInt()}%"
            }

            /**
             * Maps a percentage to one index shared by the face and colour lists, so both lists
             * must keep the same length and order. Example: 0 gives (0 - 1) / 25, which truncates
             * to 0; 25 gives 24 / 25 = 0; 26 gives 1; 100 gives 99 / 25 = 3, the last face.
             */
            fun setProgressIndicator(value: Int) {
                // The faces are generated every 25 increments.
                // For example if a value is 50, it results in 1
                val currentImage = (value - 1) / 25
                val images = arrayListOf(
                    R.drawable.ic_sad_24dp,
                    R.drawable.ic_neutral_24dp,
                    R.drawable.ic_happy_24dp,
                    R.drawable.ic_very_happy_24
                )

                val colors = arrayListOf(
                    R.color.dark_red,
                    R.color.colorPrimary,
                    R.color.blue, // <- Blue
                    R.color.dark_green
                )

                val currentColor = colors[currentImage]

                binding.imageFaceReact.setImageResource(images[currentImage])

                val currentTint = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        currentColor
                    )
                )
                val offGray = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.light_gray
                    )
                )

                // The face, the active track and the thumb share the chosen colour. The inactive
                // track gets a translucent copy of it, and the ticks stay gray.
                ImageViewCompat.setImageTintList(binding.imageFaceReact, currentTint)
                binding.seekBar.apply {
                    tickTintList = offGray
                    trackActiveTintList = currentTint
                    trackInactiveTintList = currentTint.withAlpha(97)
                    thumbTintList = currentTint
                }

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_consume_product, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_consume) {
            consume()
        }
        // Consumption is started, but the return value still comes from super, so this method does
        // not itself report the item as handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the view hierarchy is not kept while the fragment instance
        // lives on without a view.
        _binding = null
    }
}
