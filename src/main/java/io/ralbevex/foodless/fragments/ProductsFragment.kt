/*
 * Shows the current group's products in an expandable RecyclerView grouped by expiration label, as
 * a grid or a list, or else in one shared ComposeView as a calendar or as a list of products
 * without an expiration date. The chosen layout is kept in settingsPreferences under
 * productsLayout (0 grid, 1 list, 2 calendar, 3 none) and restored in onViewCreated before the
 * toggle listener is attached. GroupViewModel supplies the expiration groups and the products;
 * each product update regroups them in the inner adapter, fills productExpirationLocalDate and
 * rebuilds whichever Compose view is on. ComposeViewModel's two flags, copied into showCalendar
 * and showNone, decide which content owns the shared view, and the recycler is hidden while either
 * flag is on. Taps on rows, cards and Compose items open the product when no action mode runs, and
 * otherwise toggle the product in the selection.
 */
package io.ralbevex.foodless.fragments

import android.Manifest
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.WriteBatch
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.CustomMultiTypeExpandableRecyclerViewAdapter
import io.ralbevex.foodless.adapters.GridItemDecorator
import io.ralbevex.foodless.adapters.ListItemDecorator
import io.ralbevex.foodless.compose.ui.theme.FoodlessTheme
import io.ralbevex.foodless.databinding.FragmentProductsBinding
import io.ralbevex.foodless.databinding.GridProductsBinding
import io.ralbevex.foodless.databinding.RowGroupProductsBinding
import io.ralbevex.foodless.databinding.RowProductsBinding
import io.ralbevex.foodless.helpers.navigateSafely
import io.ralbevex.foodless.listeners.setOnSingleClickListener
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.MyExpandableGroup
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.viewmodels.ComposeViewModel
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.NotificationPermissionViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.util.CameraUtil
import io.ralbevex.foodless.util.ExportExcel
import io.ralbevex.foodless.util.PermissionsUtil
import java.sql.Timestamp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Named

/**
 * Hilt injects settingsPreferences into this fragment.
 */
@AndroidEntryPoint
class ProductsFragment : Hilt_ProductsFragment() {
    val firestore = FirebaseFirestore.getInstance()
    var groupID: String? = null
    /**
     * Latest full product list from the view model. The category filter, both Compose views and
     * the adapter's group setter all read it, and each update replaces it rather than merging.
     */
    var products = ArrayList<Product>()

    /**
     * Non-null only between onCreateView and onDestroyView; read it through binding.
     */
    private var _binding: FragmentProductsBinding? = null

    /**
     * searchView is set in onCreateOptionsMenu. Both decorators are built in recyclerViewInit and
     * must exist before switchToGridOrList runs.
     */
    lateinit var searchView: SearchView
    lateinit var listDecorator: ListItemDecorator
    lateinit var gridDecorator: GridItemDecorator

    /**
     * Scoped to the activity, so bar visibility, group data and the Compose flags are shared
     * beyond this fragment's view.
     */
    private val viewModel: GroupViewModel by activityViewModels()
    val openFoodFactsViewModel: OpenFoodFactsViewModel by activityViewModels()
    val notificationPermissionViewModel: NotificationPermissionViewModel by activityViewModels()
    private val composeViewModel: ComposeViewModel by activityViewModels()
    /**
     * Local copies of the ComposeViewModel flags. Each Compose function checks the other flag
     * before clearing the shared view.
     */
    private var showCalendar = false
    private var showNone = false


    /**
     * Stays null until recyclerViewInit runs, and stays null when the fragment only forwards to
     * search, so most calls use ?.
     */
    var myAdapter: ProductsRecyclerAdapter? = null

    //grid and listManager needs to be class variables as we switch them on the fly depending on user input.
    lateinit var grid: GridLayoutManager

    /**
     * Holds productsLayout (0 grid, 1 list, 2 calendar, 3 none) and showFabAddRegular.
     */
    @Inject
    @Named("settingsPrefs")
    lateinit var settingsPreferences: SharedPreferences

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentProductsBinding.inflate(inflater, container, false)
        // Without this call, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With toSearch set, the fragment only forwards to the search screen, passing the barcode
        // along, and builds none of its own views, listeners or observers.
        val toSearch = arguments?.getBoolean("toSearch", false) ?: false
        val barcode = arguments?.getString("barcode", null)

        if(toSearch) {
            findNavController().navigateSafely(R.id.productsFragment,R.id.searchFragment,Bundle().apply {
                putString("barcode",barcode)
                putBoolean("toSearch",toSearch)
            })
        } else {
            // Order matters: recyclerViewInit restores the saved layout before clickListeners
            // attaches the toggle listener, and viewModels needs myAdapter and the decorators in
            // place before the first product update arrives.
            viewModel.showBottomNavigationBar(true)
            viewModel.showToolbar(true)
            recyclerViewInit()
            clickListeners()
            viewModels()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //return back to the scanner once a "SEARCH" result is posted.
        findNavController().apply {
            // Whenever any value is set under SEARCH in this entry's saved state, the arguments
            // are cleared, so a later view creation does not forward to search again, and the
            // stack pops back to barcodeScanFragment, keeping that screen.
            currentBackStackEntry?.let { entry ->
                entry.savedStateHandle.getLiveData<Boolean>("SEARCH").observe(entry) {
                    this@ProductsFragment.arguments?.clear()
                    this.popBackStack(R.id.barcodeScanFragment, false)
                }
            }
        }

    }

    private fun clickListeners() {
        // Only check events act; the uncheck of the previous button also fires and is ignored.
        // Grid and list store their layout through switchToGridOrList, while calendar and none
        // store it here.
        binding.toggleButton.addOnButtonCheckedListener() { _, checkedId, isChecked ->
            if (isChecked) {
                when (checkedId) {
                    R.id.buttonGrid -> {
                        switchToGridOrList(true)
                        // Switching both Compose flags off lets their observers clear the shared
                        // view; switchToGridOrList has already made the recycler visible.
                        composeViewModel.setShowCalendar(false)
                        composeViewModel.setShowNoneExpirationList(false)
                        return@addOnButtonCheckedListener
                    }
                    R.id.buttonList -> {
                        switchToGridOrList(false)
                        composeViewModel.setShowCalendar(false)
                        composeViewModel.setShowNoneExpirationList(false)
                    }
                    R.id.buttonCalendar -> {
                        settingsPreferences.edit().putInt("productsLayout", 2).apply()
                        // The other Compose view is turned off first, as both share one ComposeView.
                        composeViewModel.setShowNoneExpirationList(false)
                        composeViewModel.setShowCalendar(true) // show compose view inside fragment
                    }
                    R.id.buttonNone -> {
                        settingsPreferences.edit().putInt("productsLayout", 3).apply()
                        composeViewModel.setShowCalendar(false)
                        composeViewModel.setShowNoneExpirationList(true)
                    }
                }
            }
        }

        this.binding.fabScanBarcode.setOnSingleClickListener {
            // The destination check drops a tap that arrives after navigation has already left
            // this screen. The barcode data is cleared, the bottom bar is hidden for the scanner
            // and any running selection is ended.
            if(findNavController().currentDestination?.id == R.id.productsFragment) {
                findNavController().navigate(R.id.nav_graph_barcode)
                openFoodFactsViewModel.clearBarcodesAndProducts()
                viewModel.showBottomNavigationBar(false)
                actionMode?.finish()
            }
        }

        // The second button appears only when showFabAddRegular is on.
        if(settingsPreferences.getBoolean("showFabAddRegular",false)) {
            binding.fabAddRegular.visibility = View.VISIBLE
            binding.fabAddRegular.setOnSingleClickListener {
                if(findNavController().currentDestination?.id == R.id.productsFragment) {
                    openFoodFactsViewModel.clearBarcodesAndProducts()
                    findNavController().navigate(R.id.nav_graph_barcode)
                    // Opens the barcode graph and then the product editor on top of it; popUpTo
                    // with inclusive true removes the barcode graph again, so going back from the
                    // editor returns here. is_product_edit is passed as false.
                    val navOptions = NavOptions.Builder()
                        .setEnterAnim(R.anim.slide_in_right)
                        .setPopUpTo(R.id.nav_graph_barcode, true)
                        .build()

                    findNavController().navigate(R.id.secondFragment, args = Bundle().apply {putBoolean("is_product_edit",false)}, navOptions)
                }
            }
        }

        // Keeps the products whose category equals the name of any selected category and regroups
        // only those. products itself stays unfiltered, so the next update starts from the full
        // list. An empty selection leaves every group empty.
        onFilterProductsListener = { selectedCategories ->
                myAdapter?.sortProductsIntoGroups(products.filter { product ->
                    selectedCategories.any { category ->
                        category.name == product.category
                    }
                } as ArrayList<Product>)

        }

        // Rebinds every row once the action mode ends, so rows drawn while it ran are drawn again
        // without it.
        onActionModeDestroyed = {
            myAdapter?.notifyDataSetChanged()
        }
    }

    private fun recyclerViewInit() {
        // Defaults to 0, the grid, when nothing is saved.
        val layout = settingsPreferences.getInt("productsLayout", 0)

        // column[0] is the column count and column[1] the item width in dp; the adapter, the grid
        // decorator and the grid manager all share this array.
        val column = calculateNoOfColumns()
        myAdapter = ProductsRecyclerAdapter(column)
        binding.recycler.adapter = myAdapter

        // Both decorators use 8 dp of spacing converted to pixels.
        gridDecorator =
            GridItemDecorator(CameraUtil.dip2px(8, requireActivity()), column[0], myAdapter!!)
        listDecorator = ListItemDecorator(CameraUtil.dip2px(8, requireActivity()), myAdapter!!)
        grid = GridLayoutManager(requireContext(), column[0])
        // A grid child (type 3) takes one column and type 2 stretches across all columns, so with
        // three columns it spans 3; any other type takes one.
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (myAdapter!!.getItemViewType(position)) {
                    3 -> 1
                    2 -> column[0]
                    else -> 1
                }
            }
        }

        // The saved layout is restored by checking its toggle button. The checked listener is only
        // added afterwards in clickListeners, so each code turns its own view on here.
        when (layout) {
            0 -> {
                switchToGridOrList(true)
                binding.toggleButton.check(R.id.buttonGrid)
            }
            1 -> {
                switchToGridOrList(false)
                binding.toggleButton.check(R.id.buttonList)
            }
            // No layout manager is set for these two cases; the recycler gets one only when grid
            // or list is picked later. The raised flag reaches the observer that viewModels
            // registers next.
            2 -> {
                composeViewModel.setShowCalendar(true)
                binding.toggleButton.check(R.id.buttonCalendar)
            }
            3 -> {
                composeViewModel.setShowNoneExpirationList(true)
                binding.toggleButton.check(R.id.buttonNone)
            }
        }
    }

    /**
     * While showNone is on, fills the shared ComposeView with a header button that returns to the
     * grid, followed by one card holding every product whose productExpirationLocalDate is
     * LocalDate.MIN, the value the products observer gives to products without a timestamp.
     */
    private fun noneExpirationLabelCompose() {
        binding.composeView.run {
            if (showNone) {
                binding.recycler.visibility = View.GONE
                // Dispose of the Composition when the view's LifecycleOwner is destroyed
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                setContent {
                    // In Compose world
                    FoodlessTheme {
                        // Remembered state handed to ProductCompartmentCard; expandState starts at
                        // -1, the same value the header button resets it to.
                        val chipState = remember { mutableStateOf("") }
                        val expandState = remember { mutableStateOf(-1) }
                        val keyDown = remember { mutableStateOf(0) }
                        // The click collapses the card, stores the grid layout and drops the flag;
                        // checking buttonGrid then runs the toggle listener, which shows the
                        // recycler again.
                        Button(
                            onClick = {
                                expandState.value = -1
                                settingsPreferences.edit().putInt("productsLayout", 0).apply()
                                composeViewModel.setShowNoneExpirationList(false)
                                binding.toggleButton.check(R.id.buttonGrid)
                            },
                            contentPadding = PaddingValues(top = 0.dp, bottom = 0.dp, start = 0.dp, end = 0.dp),
                            elevation = ButtonDefaults.buttonElevation(defaultElevation = 3.dp),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp, horizontal = 8.dp)
                                .wrapContentSize()
                                .heightIn(min = 70.dp),
                            shape = RoundedCornerShape(16.dp),
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .padding(16.dp)
                                    .height(IntrinsicSize.Min)
                            ) {
                                Column(modifier = Modifier.padding(16.dp)) {
                                    Text(text = "Products without expiration date:", color = Color.DarkGray, fontSize = 10.sp)
                                    Text(text = "None", color = Color.LightGray)
                                }
                            }
                        }

                        // products is a plain field, not Compose state, so the card sees a new
                        // list only when setContent runs again from the products observer or the
                        // flag observer. Without an action mode a tap opens the product; during
                        // one it toggles the product in the selection, as recycler rows do.
                        ProductCompartmentCard(
                            "NONE",
                            mutableStateListOf<Product>().apply {
                                addAll(
                                    products.filter {
                                        it.productExpirationLocalDate == LocalDate.MIN
                                    }
                                )

                            },
                            chipState,
                            expandState,
                            keyDown,
                            null,
                            settingsPreferences,
                            viewModel,
                            productClick = { it ->
                                if (actionMode == null) {
                                    productClickAction(it)
                                } else {
                                    onItemClickAction(it)
                                }
                            },
                            productLongClick = {
                                productLongClickAction(
                                    it
                                )
                            },
                            productImageClick = {
                                if (actionMode == null) {
                                    // An image tap starts a selection with the product, as a long
                                    // press does, unless a selection is already running.
                                    productImageClickAction(
                                        it
                                    )
                                } else {
                                    onItemClickAction(it)
                                }
                            }
                        )
                    }
                }

            } else if (!showCalendar) {
                // Empty content clears whatever was composed before but leaves the recycler
                // hidden. The calendar, when on, keeps the ComposeView the two share.
                setContent { }
            }
        }
    }


    /**
     * While showCalendar is on, shows the calendar of the current products in the shared
     * ComposeView; otherwise it clears the view unless the none list holds it.
     */
    private fun calendarCompose() {
        //Compose integration to display calendar view of all products
        binding.composeView.run {
            if (showCalendar) {
                // Compose skips content whose captured values are the same objects as before, and
                // the group's list is filled in place, so the content takes a copy.
                val productList = products.toList()
                binding.recycler.visibility = View.GONE
                // Dispose of the Composition when the view's LifecycleOwner is destroyed
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                setContent {
                    // In Compose world
                    FoodlessTheme {
                        // Choosing none from the calendar sets showNone directly, stores layout 3
                        // and raises the flag; checking buttonNone then runs the toggle listener,
                        // which turns the calendar flag off and leaves the none list in the view.
                        CalendarScreen(
                            productList = productList,
                            viewModel,
                            settingsPreferences,
                            productClick = { if(actionMode == null) productClickAction(it) else onItemClickAction(it)},
                            productLongClick = {
                                productLongClickAction(
                                    it
                                )
                            },
                            productImageClick = {
                                if(actionMode == null)
                                    productImageClickAction(
                                        it
                                    )
                                else onItemClickAction(it)
                            },
                            noneClicked = { showNone = it
                                settingsPreferences.edit().putInt("productsLayout", 3).apply()
                                composeViewModel.setShowNoneExpirationList(true)
                                binding.toggleButton.check(R.id.buttonNone)
                            })
                    }
                }

            } else if (!showNone) {
                setContent { }
            }
        }
    }

    private fun viewModels() {
        // Null values are skipped, and an empty id leaves groupID as it was.
        viewModel.usersCurrentGroupId.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            if (it != "") {
                groupID = it
            }
        })

        // The adapter's setter swaps in the new groups and regroups the current products into
        // them.
        viewModel.currentlySelectedGroupExpandableGroups.observe(
            viewLifecycleOwner,
            { it ->
                it?.let { myAdapter?.expandableGroups = it }

            })

        viewModel.currentlySelectedGroupProducts.observe(viewLifecycleOwner, Observer { it ->
            it?.let {
                products = it
                // Grouping runs before the loop below fills productExpirationLocalDate.
                myAdapter?.sortProductsIntoGroups(products)

                // A product without expirationTimestamp gets LocalDate.MIN, the mark the none list
                // looks for. The local date is worked out in the device's time zone.
                for (product in products) {
                    val timestamp = product.expirationTimestamp
                    val date = timestamp?.toDate()

                    product.productExpirationLocalDate = if (date == null) LocalDate.MIN else
                        Instant.ofEpochMilli(date.time).atZone(ZoneId.systemDefault()).toLocalDate()
                }
                // Both Compose views get rebuilt with the new product list. Each one returns early
                // to an empty content when its flag is off, unless the other one is on.
                calendarCompose()
                noneExpirationLabelCompose()
            }
        })

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so earlier versions skip
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionViewModel.notificationPermission.observe(viewLifecycleOwner) {
                // getContentIfNotHandled gives null for an event already taken, and then nothing
                // happens; the request is launched only when the content is true. Both result
                // callbacks are empty.
                it.getContentIfNotHandled()
                    ?.let { shouldShowNotificationPermissionDialog ->
                        if (shouldShowNotificationPermissionDialog) {
                            PermissionsUtil.launchRequestPermission(
                                requireActivity(),
                                R.string.notification_permission_rationale,
                                Manifest.permission.POST_NOTIFICATIONS,
                                R.string.notification_permission_rationale_title,
                                { },
                                { _, _ -> }
                            )
                        }
                    }
            }
        }

        // Each flag change updates the local copy and rebuilds that Compose view. A value already
        // held by the LiveData is delivered when the observer is registered, which is how a
        // restored calendar or none layout gets drawn.
        composeViewModel.showCalendar.observe(viewLifecycleOwner, Observer {
            it?.let {
                showCalendar = it
                calendarCompose()
            }
        })

        composeViewModel.showNoneExpirationList.observe(viewLifecycleOwner, Observer {
            it?.let {
                showNone = it
                noneExpirationLabelCompose()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The adapter adds its own state to the bundle; onViewStateRestored gives the same bundle
        // back after onViewCreated has built the adapter.
        myAdapter?.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        myAdapter?.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Shows the recycler and swaps decorator and layout manager together; the other decorator is
     * removed first, so only one spacing rule applies. The grid reuses its manager, while the list
     * gets a new LinearLayoutManager each time. The choice is stored as 0 or 1, gridLayout selects
     * the child view type, and notifyDataSetChanged rebinds every holder in the new form.
     */
    private fun switchToGridOrList(grid: Boolean) {
        binding.recycler.visibility = View.VISIBLE
        if (grid) {
            binding.recycler.removeItemDecoration(listDecorator)
            binding.recycler.addItemDecoration(gridDecorator)
            binding.recycler.layoutManager = this.grid
            settingsPreferences.edit().putInt("productsLayout", 0).apply()
            myAdapter?.gridLayout = true
        } else {
            binding.recycler.removeItemDecoration(gridDecorator)
            binding.recycler.addItemDecoration(listDecorator)
            binding.recycler.layoutManager = LinearLayoutManager(this@ProductsFragment.context)
            settingsPreferences.edit().putInt("productsLayout", 1).apply()
            myAdapter?.gridLayout = false
        }
        myAdapter?.notifyDataSetChanged()
    }

    /**
     * Writes eleven sample documents (i from 0 to 10, inclusive) with generated ids into one
     * group's products collection, all with the FakeItem name pattern, the unit l and the same
     * expiration timestamp. One WriteBatch commits them together, so either all are written or
     * none.
     */
    private fun createFakeProducts() {
        //creating fake entries into firestore.
        val db = FirebaseFirestore.getInstance()
        val collectionReference: CollectionReference = db.collection("groups/3mYSoXbF1CoAbY8J2mdA/products")
        val batch: WriteBatch = db.batch()

        val cal = Calendar.getInstance()

        cal[Calendar.YEAR] = 2021
        cal[Calendar.MONTH] = Calendar.MARCH
        cal[Calendar.DAY_OF_MONTH] = 10

        val productTimestamp: Timestamp = Timestamp(cal.timeInMillis)

        for (i in 0..10) {

            val product: Map<String, Any?> = mapOf(
                "name" to "FakeItem$i",
                "quantityMeasure" to "l",
                "expirationTimestamp" to productTimestamp
            )
            batch.set(collectionReference.document(), product)
        }

        batch.commit()
    }

    /**
     * Returns [column count, item width in dp]. Example: 1080 px at density 2.625 is about 411.4
     * dp, or 395.4 after the 16 dp margin; 395.4 / 160 gives 2 columns, 395.4 - 8 = 387.4 still
     * fits 2, and the width is (395.4 - 320 - 8) / 2 = 33.7, truncated to 33, plus 160 = 193 dp.
     */
    private fun calculateNoOfColumns(): IntArray {
        val numOfColumns = IntArray(2)
        val displayMetrics = requireContext().resources.displayMetrics
        var dpWidth = displayMetrics.widthPixels / displayMetrics.density
        dpWidth -= 16
        val optIdealGridItemWidth = 160 //preferred width of an item inside grid which can change depending on recycler/devices width
        // how many items (int) fit into the width calculation
        val deviceGridItemSpacing = 8
        // The first count ignores gaps; the second subtracts the gaps that count would need and
        // divides again, so a column whose gap no longer fits is dropped. Example: 484 dp gives 3
        // at first, but 484 - 16 = 468 gives 2.
        val noOfColumns = (dpWidth / optIdealGridItemWidth).toInt()
        val dpWidthForColumns = dpWidth - ((noOfColumns - 1) * deviceGridItemSpacing)
        val columnCount = (dpWidthForColumns / optIdealGridItemWidth).toInt()
        numOfColumns[0] = columnCount
        //item width: ideal width plus an equal share of the leftover width
        numOfColumns[1] = ((dpWidth - (columnCount * optIdealGridItemWidth) - ((columnCount - 1) * deviceGridItemSpacing)) / columnCount).toInt() + optIdealGridItemWidth

        return numOfColumns
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so that only this fragment's menu items remain.
        menu.clear()
        inflater.inflate(R.menu.menu_toolbar_products, menu)

        val search = menu.findItem(R.id.action_search)
        searchView = search.actionView as SearchView
        // Submitting drops focus and navigates to search with the query under search. Returning
        // false from onQueryTextChange leaves typing to the SearchView's default handling.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchView.clearFocus()
                this@ProductsFragment.findNavController().navigate(
                    R.id.action_products_to_search,
                    args = Bundle().apply { putString("search", query) }
                )
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Export passes the label of each adapter group to ExportExcel; both branches still return
        // the superclass result.
        return if (item.itemId == R.id.action_export_xls) {
            ExportExcel.createExportFile(requireActivity(),(myAdapter!!.expandableGroups.map { it.label }) as ArrayList<ExpirationLabel>)
            super.onOptionsItemSelected(item)
        } else super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is no longer held; reading binding
        // after this throws.
        _binding = null
    }

    /**
     * Opens the product's info.
     */
    fun productClickAction(product: Product) = ChildViewHolderNavigateToInfo(this, product).invoke()

    /**
     * Starts the selection with the product.
     */
    fun productLongClickAction(product: Product) {
        // The action mode is started first, then the product is added through onItemClickAction,
        // which also rebinds the rows.
        startActionMode()
        onItemClickAction(product)
    }

    /**
     * An image tap behaves exactly like a long press.
     */
    fun productImageClickAction(product: Product) = productLongClickAction(product)

    /**
     * Adds the product to the selection or takes it out; the rows show it when they are bound
     * again.
     */
    fun onItemClickAction(product: Product) {
        addItemToActionMode(product, binding, true)
        myAdapter?.notifyDataSetChanged()
    }

    fun groupLongClickAction(expandableGroup: MyExpandableGroup, holder: ProductsRecyclerAdapter.GroupViewHolder) =
        GroupViewHolderActionMode(this, expandableGroup, holder).invoke()

    /**
     * Expandable adapter over expiration groups. expGroups is the list handed to the base adapter;
     * the expandableGroups setter refills that same list object, so the base adapter sees the new
     * groups without being rebuilt. As an inner class it reads the fragment's products and uses
     * the fragment's context, actions and binding helpers.
     */
    inner class ProductsRecyclerAdapter(
        val columnInfo: IntArray,
        val expGroups: ArrayList<MyExpandableGroup> = ArrayList()
        ) :
        CustomMultiTypeExpandableRecyclerViewAdapter<ProductsRecyclerAdapter.GroupViewHolder, ProductsRecyclerAdapter.ChildViewHolder>(expGroups) {

        var expandableGroups = ArrayList<MyExpandableGroup>()
            set(value) {
                // expGroups is refilled in place. field must be set before sortProductsIntoGroups,
                // which loops over expandableGroups; sorting earlier would fill the old groups.
                expGroups.clear()
                expGroups.addAll(value)
                notifyGroupDataChanged()
                field = value
                sortProductsIntoGroups(products)
            }

        var gridLayout = true
        // Child view types: 3 for grid cards and 4 for list rows. isChild and the span lookup go
        // by these numbers.
        private val gridItem = 3
        private val listItem = 4

        override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val binding: RowGroupProductsBinding =
                    RowGroupProductsBinding.inflate(requireActivity().layoutInflater, parent, false)

            return GroupViewHolder(binding)
        }

        override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
            // A grid holder keeps only the grid binding and a list holder only the row binding;
            // the other one stays null.
            return if (viewType == gridItem) {
                val binding = GridProductsBinding.inflate(requireActivity().layoutInflater, parent, false)
                ChildViewHolder(binding.root, binding)
            } else {
                val binding = RowProductsBinding.inflate(requireActivity().layoutInflater, parent, false)
                ChildViewHolder(binding.root, null, binding)
            }
        }

        override fun onBindChildViewHolder(
            holder: ChildViewHolder?,
            flatPosition: Int,
            group: ExpandableGroup<*>?,
            childIndex: Int
        ) {
            // A group with no items binds nothing.
            if(holder != null && group?.itemCount != 0) {
                val expandableGroup: MyExpandableGroup = group as MyExpandableGroup
                val product: Product = expandableGroup.items[childIndex]
                val color: String = expandableGroup.label.color
                if (gridLayout) {
                    // A holder made for the list has no grid binding and is not redrawn here.
                    val gridBinding: GridProductsBinding? = holder.gridProductsBinding
                    if (gridBinding != null) {
                        this@ProductsFragment.bindRowAndGrid(gridBinding, product, color)

                        val imageParams = gridBinding.productImage.layoutParams
                        val cardParams = gridBinding.root.layoutParams
                        // columnInfo[1] is the item width in dp from calculateNoOfColumns, for
                        // example 193. It is converted to pixels and used for the card width and
                        // for both sides of the image.
                        var width = CameraUtil.dip2px(columnInfo[1], requireActivity())
                        //grid images are square -> otherwise the width/height proportions get skewed on multiple columns
                        imageParams.width = width
                        imageParams.height = width
                        cardParams.width = width
                    }

                } else {
                    val rowBinding: RowProductsBinding = holder.getBinding("row") as RowProductsBinding
                    this@ProductsFragment.bindRowAndGrid(rowBinding, product, color)
                }

                // Listeners are set again on every bind, so they act on the product this holder
                // currently shows.
                holder.setupListeners(product)
            }
        }

        // Turns a flat adapter position into a child index by subtracting one header for each
        // group reached. Example with groups of 2 and 3 items: position 3 lies beyond the first
        // sum of 2, so the second group gives 3 - 2 = 1. A result of zero or less, or a position
        // past all groups, gives 0.
        fun getChildPosition(adapterPosition: Int): Int {
            var tempGroupIndex = 1
            var groupSum = 0
            for (group in expandableGroups) {
                groupSum += group.items.size

                if (adapterPosition <= groupSum)
                    //subtract the group headers passed so far
                    return if ((adapterPosition - tempGroupIndex) > 0) adapterPosition - tempGroupIndex else 0

                tempGroupIndex += 1
            }

            return 0
        }

        // Returns the child's index counted over all groups in order: the item counts of the
        // groups before it plus childIndex. Example with groups of 2 and 3 items: child 1 of the
        // second group gives 2 + 1 = 3. For the first group, or a group not in groups, childIndex
        // is returned as it is.
        fun getChildPosition(childIndex: Int, group: MyExpandableGroup): Int {

            val groupIndex = groups.indexOf(group)
            if (groupIndex <= 0)
                return childIndex

            var itemCountBeforeIndex = 0

            if (groupIndex < 0) return 0
            for (i in 0..groupIndex) {

                itemCountBeforeIndex += if (i == groupIndex) {
                    childIndex
                } else {
                    groups[i].itemCount
                }

                if (i == groupIndex) return itemCountBeforeIndex

            }

            return 0
        }

        override fun onBindGroupViewHolder(
            holder: GroupViewHolder?,
            flatPosition: Int,
            group: ExpandableGroup<*>?
        ) {
            if(holder != null){
                holder.bind(group as MyExpandableGroup)
            }
        }

        /**
         * Clears every group's items and refills them. A product goes into the first group whose
         * label equals its expiration label; a product with no matching group is dropped from the
         * list.
         */
        public fun sortProductsIntoGroups(allProducts: ArrayList<Product>) {
            for (group in expandableGroups) {
                group.items.clear() //if clear is used here then making notifyDatasetChanged and loadProducts refreshes recycler.
            }

            for (product in allProducts) {
                // Groups are matched to the product's label by equality.
                val expirationLabel = getExpirationLabelForProduct(product)

                val group = expandableGroups.firstOrNull {
                    it.label == expirationLabel
                } ?: continue

                group.items.add(product)
            }

           notifyDataSetChanged()

        }

        // Every child takes the view type of the current layout, so changing gridLayout and
        // rebinding changes all rows at once.
        override fun getChildViewType(position: Int, group: ExpandableGroup<*>, childIndex: Int): Int {
            return if (gridLayout) gridItem else listItem
        }

        override fun isChild(viewType: Int): Boolean {
            return viewType == gridItem || viewType == listItem
        }

        inner class ChildViewHolder(itemView: View,
                                    var gridProductsBinding: GridProductsBinding? = null,
                                    var rowProductsBinding: RowProductsBinding? = null
            ) : com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder(itemView) {

            fun setupListeners(product: Product) {
                // Only one binding is set per holder, so whichever is non-null is passed on. Each
                // listener gives onItemClickActionModeOrElse the product, that binding and the
                // usual action as its last argument.
                val binding = (gridProductsBinding ?: rowProductsBinding) as ViewBinding

                this.itemView.setOnClickListener {
                    onItemClickActionModeOrElse(product, binding) { productClickAction(product) }
                }

                this.itemView.setOnLongClickListener {
                    onItemClickActionModeOrElse(product, binding) { productLongClickAction(product) }
                    // Returning true consumes the long press, so no click follows it.
                    true
                }

                // Only list rows get a separate image listener; in the grid the whole card handles
                // the tap.
                if(!gridLayout) {
                    val image: ImageView = this.itemView.findViewById(R.id.productImage)
                    image.setOnClickListener {
                        onItemClickActionModeOrElse(product, binding) { productImageClickAction(product) }
                    }
                }
            }

            fun getBinding(type: String): ViewBinding {
                // Any type other than row returns the grid binding; the !! throws if the holder
                // lacks the requested binding.
                return if(type == "row") rowProductsBinding!! else gridProductsBinding!!
            }


        }

        inner class GroupViewHolder(val binding: RowGroupProductsBinding) : com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder(binding.root) {
            fun bind(expandableGroup: MyExpandableGroup) {
                binding.groupTitle.text = expandableGroup.label.name

                val itemCount = expandableGroup.itemCount

                binding.groupItems.text = getString(R.string.number_of_products, itemCount)

                // The last group shows + and the others show <; for example daysLeft 7 gives <7d,
                // and a last group with daysLeft 30 gives +30d.
                val daysUntil: String = if (expandableGroups.lastOrNull() == expandableGroup) "+"
                    else "<"
                binding.daysIndicator.text = daysUntil + expandableGroup.label.daysLeft +
                        "d"

                // The icon and the color are looked up at run time by resource name from the
                // label's iconDrawable and color strings.
                val icon = ContextCompat.getDrawable(
                    requireActivity(),
                    requireActivity().resources.getIdentifier(
                        expandableGroup.label.iconDrawable,"drawable",
                        requireActivity().packageName
                    )
                )

                icon?.let {
                    // The drawable is set to full alpha and tinted white before it is shown.
                    it.alpha = 255
                    DrawableCompat.setTint(
                        it,
                        android.graphics.Color.WHITE
                    )
                }

                binding.imageFace.setImageDrawable(icon)

                // An empty group is drawn gray, whatever its label color.
                val color = ContextCompat.getColor(
                    requireContext(),
                    if(itemCount > 0) requireActivity().resources.getIdentifier(
                        expandableGroup.label.color, "color",
                        requireActivity().packageName
                    ) else R.color.gray

                )
                binding.groupCardView.setCardBackgroundColor(color)

                binding.root.setOnLongClickListener {
                    // A long press on a header passes all of the label's products at once, with
                    // the group action given as the last argument. Returning true consumes the
                    // press.
                    onMultipleItemClickActionModeOrElse(expandableGroup.label.products, binding) {
                        groupLongClickAction(expandableGroup, this@GroupViewHolder)
                    }
                    true
                }
            }
        }
    }
}
