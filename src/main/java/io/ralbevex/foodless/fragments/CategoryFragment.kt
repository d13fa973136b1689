/*
 * Lists the categories of the group chosen in the activity-wide GroupViewModel and lets the user
 * create, edit and delete them. The categories LiveData feeds a ReusableRecyclerAdapter after a
 * blank sentinel is appended, and rows bound to that sentinel hide their views, while the
 * selected-group LiveData keeps group current. Creating and editing share showCategoryDialog,
 * where -1 means a new category, and saveCategory rebuilds parallel name and drawable lists that
 * go to the repository as one map. Deleting trims the same two lists by row index, so those
 * indices must match the adapter's order without the sentinel.
 */
package io.ralbevex.foodless.fragments

import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.CategorySpinnerAdapter
import io.ralbevex.foodless.adapters.ReusableRecyclerAdapter
import io.ralbevex.foodless.databinding.DialogAddCategoryBinding
import io.ralbevex.foodless.databinding.FragmentCategoryBinding
import io.ralbevex.foodless.databinding.RowCategoryBinding
import io.ralbevex.foodless.model.Category
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.GroupUtil
import javax.inject.Inject
import javax.inject.Named

@AndroidEntryPoint
class CategoryFragment : Hilt_CategoryFragment(){

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws outside that span, so it
     * may only be read while the view exists.
     */
    private var _binding : FragmentCategoryBinding?=null
    private val binding
        get() = _binding!!
    lateinit var adapter: ReusableRecyclerAdapter<RowCategoryBinding, Category>
    @Inject lateinit var prefs:SharedPreferences
    @Inject @Named("groupID") @JvmField var groupID:String?=null
    var group:Group?=null
    /**
     * Sentinel appended after the real categories; rows are compared with it using ==, so
     * Category's equality decides which rows count as the sentinel and get hidden.
     */
    val emptyCategory = Category("", null)
     val  viewModel: GroupViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding =FragmentCategoryBinding.inflate(inflater,container,false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recycler.layoutManager = LinearLayoutManager(requireActivity())
        adapter = getRecyclerAdapter()
        binding.recycler.adapter= adapter
        viewModel.currentlySelectedGroupCategories.observe(viewLifecycleOwner, { categoryList->
            if (categoryList!=null){
                // Appending at the end keeps the real categories at indices 0 to n-1, the same
                // indices the group's category and drawable lists use when deleting and saving.
                categoryList.add(emptyCategory)
               adapter.items = categoryList
                // The sentinel was just added, so a group with no categories has a size of 1 here
                // and shows the placeholder.
                binding.placeholderText.visibility = if(categoryList.size>1) View.GONE else View.VISIBLE

}
        })

        // Only non-null groups are stored, so group keeps the last selected group, and dialogs
        // save nothing until one has arrived.
        viewModel.currentlySelectedGroup.observe(viewLifecycleOwner,{ selectedGroup->

            selectedGroup?.let { group=it}
        })

        binding.floatingActionButton.setOnClickListener {
            // -1 tells showCategoryDialog and saveCategory that this is a new category.
            showCategoryDialog(-1)
        }
    }


    private fun getRecyclerAdapter():ReusableRecyclerAdapter<RowCategoryBinding, Category>{
        return object : ReusableRecyclerAdapter<RowCategoryBinding, Category>(){
            override fun getBinding(parent: ViewGroup, viewType: Int): RowCategoryBinding {
                return  RowCategoryBinding.inflate(requireActivity().layoutInflater,parent,false)
            }
            override fun getViewHolder(binding: RowCategoryBinding): ReusableViewHolder {
                return object : ReusableViewHolder(binding){
                    override fun bind(item: Category, position: Int) {
                        binding.apply {
                            // Rows are recycled, so the sentinel row hides all four views and the
                            // else branch shows them again, otherwise a reused sentinel row would
                            // stay blank for a real category.
                            if(item==emptyCategory){
                               setVisibility(this,View.GONE)
                                return
                            }
                            else{
                                setVisibility(this,View.VISIBLE)
                            }
                            categoryName.text=item.name
                            if(item.drawable!=null) {
                               // The stored drawable is a resource name resolved to an id in the
                               // app's package at run time, so it has to match the name of a
                               // drawable resource.
                               val drawable = ContextCompat.getDrawable(requireActivity(), categoryImage.context.resources.getIdentifier(item.drawable!!, "drawable", categoryImage.context.packageName))
                                categoryImage.setImageDrawable(drawable)
                            }
                            else{
                              // Categories without a drawable fall back to the folder icon.
                              val drawable =  ContextCompat.getDrawable(requireActivity(),R.drawable.ic_folder_black_24dp)
                                categoryImage.setImageDrawable(drawable)
                            }
                            categoryEdit.setOnClickListener {
                                showCategoryDialog(adapterPosition)
                            }
                            categoryDelete.setOnClickListener {
                                AlertDialog.Builder(requireActivity()).setTitle(getString(R.string.delete_category))
                                    .setPositiveButton(getString(R.string.delete)) { dialog: DialogInterface, _: Int ->
                                        val allCategories=adapter.items.filter{ it!=emptyCategory}.toMutableList()
                                        // The row's current place, not the one it was bound at:
                                        // rows below a removed one move up without being bound again.
                                        val index = adapterPosition
                                        // allCategories leaves out the sentinel, so index points
                                        // at the same category as in the group's lists; deleting
                                        // the second row removes index 1 from both categories and
                                        // categoryDrawables.
                                        val name =  allCategories[index].name!!
                                        val categories = group?.categories!!
                                        val drawables = group?.categoryDrawables!!
                                        categories.removeAt(index)
                                        drawables.removeAt(index)
                                        val map = hashMapOf<String,Any>("categories" to categories,"categoryDrawables" to drawables)
                                        // For a delete, isNew is false and the new name is empty;
                                        // the repository receives the shortened lists under the
                                        // same keys that saveCategory uses.
                                        viewModel.groupRepository.updateCategory(false,name,"",groupID!!,map)
                                        // The local list is trimmed and the removal animated right
                                        // after the repository call, without waiting for it to
                                        // finish.
                                        adapter.items.removeAt(index)
                                        adapter.notifyItemRemoved(index)

                                    }
                                    .setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface, _: Int ->
                                        dialog.dismiss()
                                    }.create().show()

                            }
                            itemView.setOnClickListener {

                            }
                        }
                    }

                    /**
                     * Touches only the four views' visibility and returns the binding it was
                     * given.
                     */
                    fun setVisibility(rowCategoryBinding: RowCategoryBinding, visibility: Int):RowCategoryBinding{
                        rowCategoryBinding.apply {
                            categoryName.visibility =visibility
                            categoryImage.visibility =visibility
                            categoryEdit.visibility =visibility
                            categoryDelete.visibility =visibility
                        }
                        return rowCategoryBinding
                    }

                }
            }
        }
    }

    internal fun showCategoryDialog(position: Int) {
        val categoryBinding= DialogAddCategoryBinding.inflate(requireActivity().layoutInflater)
        // Index 0 of this list is the choose-an-icon entry, so each GroupUtil icon sits one place
        // later in the spinner than in GroupUtil's arrays.
        val categoryDrawables = createCategories()
        // Creating the new Spinner adapter
        var iconAdapter = CategorySpinnerAdapter(requireActivity())
        iconAdapter.categories = categoryDrawables
        categoryBinding.spinnerIcon.adapter= iconAdapter
        var positiveButtonText= "Create"
        if(position !=-1){
                val items = adapter.items
                // An edit position beyond the list returns before any dialog is built.
                var item = items.getOrNull(position) ?: return
                categoryBinding.categoryName.setText(item.name)
                val drawable = item.drawable
                // The spinner item is found by drawable name: a category stored with the GroupUtil
                // drawable at index 2 selects spinner item 3.
                categoryBinding.spinnerIcon.setSelection(categoryDrawables.indexOfFirst { it.drawable==drawable })
                positiveButtonText="Edit"
            }
         MaterialAlertDialogBuilder(requireContext())
             .setTitle(getString(R.string.new_category))
            .setView(categoryBinding.root)
            .setPositiveButton(positiveButtonText) { _, _ ->
                if(group!=null) saveCategory(categoryBinding, position)
            }.create().show()
    }

    private fun saveCategory(categoryBinding: DialogAddCategoryBinding, position: Int) {
        // An empty name sets an error on the input layout and saves nothing.
        if (categoryBinding.categoryName.text.toString() == "") {
            categoryBinding.categoryNameLayout.error= resources.getString(R.string.name_this_category)
        }
        else {
            val name = categoryBinding.categoryName.text.toString()
            // Spinner items are the Category objects from createCategories, so leaving the first
            // entry selected stores ic_folder_black_24dp.
            val drawable = (categoryBinding.spinnerIcon.selectedItem as Category).drawable!!

            val allCategories = adapter.items.filter{ it!=emptyCategory}.toMutableList()
            val categoriesNameList: MutableList<String?> = allCategories.map { it.name }.toMutableList()
            // Names come from the adapter while drawables come from the group, so both must list
            // categories in the same order for position to address the same entry in each.
            val categoriesDrawableList: MutableList<String> = group?.categoryDrawables ?: mutableListOf()
            // For a new category getOrNull(-1) gives null, so oldName is empty; for an edit it is
            // the name before renaming.
            var oldName= categoriesNameList.getOrNull(position)?:""
            val isNew = (position == -1)
            if(!isNew){
                categoriesNameList.set(position,name)
                categoriesDrawableList.set(position,drawable)
            }
            else {
                categoriesNameList.add(name)
                categoriesDrawableList.add(drawable)
            }
            val map = hashMapOf<String, Any>("categories" to categoriesNameList,"categoryDrawables" to categoriesDrawableList)
            viewModel.groupRepository.updateCategory(isNew,oldName,name,groupID!!,map)
            val params = Bundle()
            params.putString("value",name)
            // The same event name is logged for edits as for creations, with the saved name as its
            // value.
            FirebaseAnalytics.getInstance(requireContext()).logEvent("new_category",params)
        }
    }


    private fun createCategories(): ArrayList<Category> {
        val arrayList = ArrayList<Category>()
        arrayList.add(Category(getString(R.string.choose_an_icon),"ic_folder_black_24dp"))
        val names = GroupUtil.getCategoryNames(requireActivity())
        // Names and drawables are paired by index, so getCategoryNames must return at least as
        // many entries as getCategoryDrawables.
        for (i in GroupUtil.getCategoryDrawables().indices) {
            arrayList.add(Category(names[i],GroupUtil.getCategoryDrawables()[i]))
        }
        return arrayList
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the destroyed view hierarchy be freed while the fragment
        // itself lives on.
        _binding=null
    }
}
