/*
 * Holds the logged-in user, their groups and the selected group as LiveData, and derives view data
 * (sorted products, categories with icons, shopping list, expiration-label groups) from the
 * selected group. downloadUserOnceLoggedIn has to run first. It passes _user and _groups to the
 * repositories' download calls, then wires both as sources of _currentlySelectedGroup. That
 * mediator resolves the selected group through currentGroupID and starts a product download for
 * it. One-shot UI signals are posted wrapped in Event, and userLoggedOut undoes the source wiring
 * and removes the repository listeners.
 */
package io.ralbevex.foodless.mvvm.viewmodels

import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import io.ralbevex.foodless.model.Category
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.MyExpandableGroup
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.User
import io.ralbevex.foodless.mvvm.Event
import io.ralbevex.foodless.mvvm.repositories.GroupRepository
import io.ralbevex.foodless.mvvm.repositories.ProductRepository
import io.ralbevex.foodless.mvvm.repositories.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GroupViewModel @Inject constructor() : ViewModel() {
    @Inject
    lateinit var sharedPrefs: SharedPreferences

    @Inject
    lateinit var productRepository: ProductRepository

    @Inject
    lateinit var groupRepository: GroupRepository

    val userRepository = UserRepository.getInstance()
    /**
     * Set only from a non-null user currentGroupId and mirrored to shared preferences under
     * "group_id"; the groups source reads it, and logout clears it.
     */
    internal var currentGroupID: String? = null

    // user
    private val _user = MutableLiveData<User>()
    val user: LiveData<User> get() = _user

    // group data
    private val _groups = MutableLiveData<List<Group>>()
    val groups: LiveData<List<Group>> get() = _groups

    // choose group dialog event
    private val _showChooseGroupDialog = MutableLiveData<Event<Boolean>>()
    val showChooseGroupDialog: LiveData<Event<Boolean>> get() = _showChooseGroupDialog

    // bottom bar nav
    private val _showBottomNavigationBar = MutableLiveData<Event<Boolean>>()
    val showBottomNavigationBar: LiveData<Event<Boolean>> get() = _showBottomNavigationBar

    // toolbar
    private val _toolbar = MutableLiveData<Event<Boolean>>()
    val toolbar: LiveData<Event<Boolean>> get() = _toolbar

    // Login handled event
    private val _loginHandled = MutableLiveData<Event<Boolean>>()
    val loginHandled: LiveData<Event<Boolean>> get() = _loginHandled

    // holds currently selected group
    internal val _currentlySelectedGroup = MediatorLiveData<Group>()
    val currentlySelectedGroup: LiveData<Group> get() = _currentlySelectedGroup

    private var unsavedImagesCoroutineJob: Job? = null

    // downloads user and then triggers group download
    fun downloadUserOnceLoggedIn() = viewModelScope.launch {
        userRepository.downloadUser(_user)
        // initiate groups download
        groupRepository.downloadAndListenGroups(_groups)

        // MediatorLiveData.addSource throws if a source is already added with a different
        // observer, and each call here creates new lambdas, so a repeated call would fail without
        // these removals.
        _currentlySelectedGroup.removeSource(_user)
        _currentlySelectedGroup.removeSource(_groups)

        _currentlySelectedGroup.addSource(_user) { mUser ->
            mUser?.let { userNotNull ->
                val groupId = userNotNull.currentGroupId
                // A null id leaves the previous currentGroupID and preference untouched, but the
                // lookup below still uses the user's null id.
                if (groupId != null) {
                    currentGroupID = groupId
                    sharedPrefs.edit().putString("group_id", currentGroupID)
                        .apply()
                }

                // Returns null if _groups has not yet delivered this group; the groups source
                // below resolves it again once the list arrives.
                val newSelectedGroup = getGroupObjectById(userNotNull.currentGroupId)
                newSelectedGroup?.let {
                    downloadProductsForGroup(it)
                }
                _currentlySelectedGroup.value = newSelectedGroup
            }
        }
        // Uses the stored currentGroupID rather than the user value, so any group list update
        // re-resolves the same selection.
        _currentlySelectedGroup.addSource(_groups) { mGroups ->
            mGroups?.let { myGroups ->
                val group = getGroupObjectById(currentGroupID)

                if (group != null) {
                    downloadProductsForGroup(group)
                }
                _currentlySelectedGroup.value = group

            }
        }

    }

    fun downloadGroupsForWidget() {
        GroupRepository().downloadGroups(_groups)
    }

    fun notifyGroupsChanged() {
        // Reposts the same list instance so observers, including the mediator, rerun after an
        // in-place change; postValue delivers later on the main thread.
        _groups.postValue(_groups.value)
    }

    /**
     * Each emission of _groups yields the matching group, or null when none has that id.
     */
    fun getGroupById(groupID: String?): LiveData<Group?> {
        return _groups.map { groups ->
            groups?.firstOrNull() { it.groupId == groupID }
        }
    }

    val currentlySelectedGroupProducts
        get() = _currentlySelectedGroup.map { group ->
            group?.products?.also { products ->
                if (products.size > 1) {
                    // Sorts the group's own list in place; nullable keys sort first, so a product
                    // with no timestamp comes before one at 100 seconds.
                    products.sortBy { it.expirationTimestamp?.seconds }
                }
            }
        }

    val currentlySelectedGroupCategories
        get() = _currentlySelectedGroup.map { group ->
            val list = arrayListOf<Category>()
            group?.let { nonNullGroup ->
                nonNullGroup.categories!!.forEachIndexed { index, category ->
                    val drawable = nonNullGroup.categoryDrawables!!.getOrElse(index) { "ic_folder_black_24dp" }
                    list.add(Category(category, drawable))
                }
            }
            list
        }

    val currentlySelectedGroupShoppingList
        get() = _currentlySelectedGroup.map { group ->
            // the selected group is set to null while no matching group is loaded
            group?.shoppingList
        }

    val currentlySelectedGroupExpandableGroups
        get() = _currentlySelectedGroup.map { group ->
            val list = arrayListOf<MyExpandableGroup>()
            group?.let { nonNullGroup ->
                nonNullGroup.expirationLabels!!.forEach { label ->
                    list.add(MyExpandableGroup(label))
                }
            }
            list
        }

    fun addProduct(groupID: String, prod: Product) {
        val group = getGroupObjectById(groupID)
        // Changes only the local list; nothing happens if the group or its product list is
        // missing.
        group?.products?.also {
            it.add(prod)
            notifyGroupsChanged()
        }
    }

    val usersCurrentGroupId
        get() = _user.map { it.currentGroupId }

    fun editProductToGroup(groupID: String, product: Product) {
        // The repository update comes first, then the repost lets observers see the change.
        groupRepository.updateProduct(groupID, product)
        notifyGroupsChanged()
    }

    internal fun getGroupObjectById(groupID: String?): Group? {
        return groups.value?.firstOrNull() { it.groupId == groupID }
    }

    /**
     * Keyed by group id, holding the latest product download launched for each group.
     */
    private val groupProductsJobs = HashMap<String, Job>()

    internal fun downloadProductsForGroup(group: Group) {
        // Starts a download only if none is active for this group. When both mediator sources fire
        // for the same group, only one runs, and a finished job allows a new launch.
        if (groupProductsJobs[group.groupId]?.isActive != true) {
            groupProductsJobs[group.groupId] =
                viewModelScope.launch { productRepository.downloadProductsForGroupIfNeeded(group, _groups) }
        }
    }

    fun loginWasHandled() {
        _loginHandled.postValue(Event(true))
    }

    fun showChooseGroupDialog() {
        _showChooseGroupDialog.postValue(Event(true))
    }

    fun showBottomNavigationBar(show: Boolean) {
        _showBottomNavigationBar.postValue(Event(show))
    }

    fun showToolbar(show: Boolean) {
        _toolbar.postValue(Event(show))
    }

    fun userLoggedOut(viewLifecycleOwner: LifecycleOwner) {
        // Observers are removed before the sources are detached and the id is cleared, so the view
        // gets no selection update during logout.
        _currentlySelectedGroup.removeObservers(viewLifecycleOwner)
        _currentlySelectedGroup.removeSource(_groups)
        _currentlySelectedGroup.removeSource(_user)
        currentGroupID = null

        groupRepository.removeSnapshotListener()
        userRepository.removeSnapshotListener()
    }

    fun consumeOrDeleteProductsInFirebase(
        group: Group,
        selectedProducts: ArrayList<Product>,
        productStatus: String
    ) {
        // The repository's list is read and reposted after the local removal, so the UI updates
        // before the repository call runs.
        val newGroups = groupRepository.groups
        group.products?.removeAll(selectedProducts.toSet())
        _groups.postValue(newGroups)
        groupRepository.consumeOrDeleteProductsInFirebase(group, selectedProducts, productStatus)
    }
}
