/*
 * Lists the user's groups with the current one marked, and lets the user switch group, create a
 * group, share an invitation and join a group by code. Group lists and the current group id come
 * from GroupViewModel LiveData and feed the adapter and the groupID field. Each row compares its
 * group against groupID to set its radio button. setCurrentGroup writes a choice to the field,
 * shared preferences and the user document, then redraws the rows. The invite and join dialogs are
 * Compose content in one composeView, driven by ComposeViewModel flags, so showing one replaces
 * the other.
 */
package io.ralbevex.foodless.fragments

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.ReusableRecyclerAdapter
import io.ralbevex.foodless.compose.ui.InviteGroupDialog
import io.ralbevex.foodless.compose.ui.JoinGroupCodeDialog
import io.ralbevex.foodless.compose.ui.theme.FoodlessTheme
import io.ralbevex.foodless.databinding.DialogAddGroupBinding
import io.ralbevex.foodless.databinding.FragmentGroupBinding
import io.ralbevex.foodless.databinding.RowGroupBinding
import io.ralbevex.foodless.helpers.copyToClipboard
import io.ralbevex.foodless.helpers.pasteFromClipboard
import io.ralbevex.foodless.listeners.setOnSingleClickListener
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.repositories.GroupRepository
import io.ralbevex.foodless.mvvm.repositories.UserRepository
import io.ralbevex.foodless.mvvm.viewmodels.ComposeViewModel
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.CloudFunctionsUtil
import io.ralbevex.foodless.util.GroupUtil
import io.ralbevex.foodless.util.UIUtil
import javax.inject.Inject

@AndroidEntryPoint
class GroupFragment : Hilt_GroupFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws when read outside that
     * span, for example from a callback that runs after the view is gone.
     */
    private var _binding: FragmentGroupBinding? = null

    private val binding get() = _binding!!
    val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    val viewModel: GroupViewModel by activityViewModels()
    val composeViewModel: ComposeViewModel by activityViewModels()
    /**
     * The current group as this screen knows it; null until usersCurrentGroupId emits or a row is
     * tapped, and the invite dialog stays closed while it is null.
     */
    var groupID: String? = null

    @Inject
    lateinit var groupRepository: GroupRepository

    @Inject
    lateinit var prefs: SharedPreferences

    @Inject
    lateinit var cloudFunctionsUtil: CloudFunctionsUtil

    /**
     * Assigned in initUI, which onViewCreated runs before observeViewModels because the observers
     * read and update it.
     */
    lateinit var adapter: ReusableRecyclerAdapter<RowGroupBinding, Group>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGroupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        observeViewModels()
        createOptionsMenu()
    }

    private fun createOptionsMenu() {
        // Bound to viewLifecycleOwner at RESUMED, so the invite item is added while the view is
        // resumed and dropped with the view rather than piling up per view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.toolbar_group, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for other items leaves them to other menu providers.
                return when (menuItem.itemId) {
                    R.id.action_invite -> {
                        composeViewModel.showUserInvitationDialog()
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun initUI() {
        binding.recycler.layoutManager = LinearLayoutManager(activity)
        adapter = getRecyclerAdapter()
        binding.recycler.adapter = adapter

        // floating button is create a new group. Use the material dialog here.
        binding.floatingActionButton.setOnSingleClickListener {
            showCreateNewGroupDialog()
        }
        binding.inviteButton.setOnSingleClickListener {
            composeViewModel.showUserInvitationDialog()
        }
    }

    private fun observeViewModels() {
        // Replaces the rows on each emission; rows are then drawn against whatever groupID holds
        // at that moment.
        viewModel.groups.observe(viewLifecycleOwner) { groups ->
            // show in recycler view
            adapter.items = groups as ArrayList<Group>

            // when the list is empty => create a group for the user
            if (adapter.items.isEmpty()) {
                // An empty list creates a group named "New Group" and makes it current, so the
                // user has a group to work in.
                val groupId = saveGroup("New Group")
                setCurrentGroup(groupId)
            }
        }
        viewModel.showChooseGroupDialog.observe(viewLifecycleOwner) { chooseGroups ->
            chooseGroups.contentIfNotHandled?.let {
                pickNewGroupDialog()
            }
        }
        viewModel.usersCurrentGroupId.observe(viewLifecycleOwner) {
            it?.let {
                // when the user is created or current group id changes -> update in view
                groupID = it
                // Rebinds every row so each radio button is compared against the new groupID.
                adapter.notifyDataSetChanged()

                // check if current group id is set when there are some groups. if not -> set current group id to the first in list
                if (adapter.items.isNotEmpty() && groupID.isNullOrEmpty()) {
                    // set current group
                    setCurrentGroup(adapter.items.first().groupId)
                }
            }
        }

        composeViewModel.userInvitationDialog.observe(viewLifecycleOwner) {
            // False clears the compose view. While groupID is null nothing happens, since the
            // share and copy actions use groupID!!.
            it?.let { showDialog ->
                if (groupID == null) return@let
                showInvitationDialogCompose(showDialog)
            }
        }

        composeViewModel.joinCodeDialog.observe(viewLifecycleOwner) {
            // The join dialog opens with the clipboard text as its starting code, or empty text
            // when the clipboard gives null.
            it?.let { showDialog ->
                showJoinCodeDialogCompose(showDialog, requireContext().pasteFromClipboard() ?: "")
            }
        }
    }


    private fun showInvitationDialogCompose(showDialog: Boolean) {
        binding.composeView.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, so dialog
            // content does not outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            if (showDialog) {
                setContent {
                    FoodlessTheme {
                        // useCode hides this dialog and then asks for the join dialog; the
                        // joinCodeDialog observer then replaces this content in the shared
                        // composeView.
                        InviteGroupDialog(
                            dismissDialog = {
                                composeViewModel.hideUserInvitationDialog()
                            }, shareLink = {
                                GroupUtil.generateInvite(
                                    groupID = groupID!!,
                                    activity = requireActivity()
                                )
                            }, copyCode = {
                                generateInvitation()
                            }, useCode = {
                                composeViewModel.hideUserInvitationDialog()
                                composeViewModel.showJoinCodeDialog()
                            })
                    }
                }
            } else {
                // Empty content removes whichever dialog was showing.
                setContent {}
            }

        }
    }

    private fun showJoinCodeDialogCompose(showDialog: Boolean, invitationID: String) {
        binding.composeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            if (showDialog) {
                setContent {
                    FoodlessTheme {
                        // remember keeps the edited text across recompositions; it starts from
                        // invitationID as passed when setContent ran.
                        val invitationCode = remember { mutableStateOf(invitationID) }

                        // Join sends the current text and hides the dialog at once; the outcome is
                        // reported later by joinInvitation's snackbars.
                        JoinGroupCodeDialog(
                            dismissDialog = {
                                composeViewModel.hideJoinCodeDialog()
                            },
                            text = invitationCode.value,
                            onTextChanged = { invitationCode.value = it },
                            onJoinClick = {
                                joinInvitation(invitationCode.value)
                                composeViewModel.hideJoinCodeDialog()
                            }
                        )
                    }
                }
            } else {
                setContent {}
            }

        }
    }


    /**
     * Creates an invitation document with a generated id holding groupID and a timestamp, then
     * copies that id to the clipboard. The write is not awaited, so the copy and snackbar happen
     * before the server confirms it. The copied id is the code another user enters in the join
     * dialog, which reads the same document.
     */
    private fun generateInvitation() {
        groupID?.let {
            // generate the invitation
            val doc = FirebaseFirestore.getInstance().collection("invitations").document()
            val invitationID = doc.id

            // set the groupID as data
            val data = hashMapOf(
                "groupID" to groupID!!, "createdTimestamp" to Timestamp.now()
            )
            doc.set(data)

            requireContext().copyToClipboard(invitationID)

            UIUtil.snackbar(activity, "Copied to clipboard")
        }
    }

    /**
     * Looks up the invitation document by code, takes its groupID and passes it to
     * cloudFunctionsUtil.joinGroup with a success and a failure callback. On success the
     * invitation is deleted and the user is reloaded through the view model.
     */
    private fun joinInvitation(invitationID: String) {
        // Taken now, while the view is there, since the callbacks below may run after the user
        // has left this screen.
        val joined = getString(R.string.you_have_joined_this_group)
        val failed = getString(R.string.failed_joining_the_group)
        val owner = viewLifecycleOwner
        // An empty code, or one with a slash, names no invitation document and is no valid path.
        if (invitationID.isEmpty() || invitationID.contains('/')) return UIUtil.snackbar(activity, failed)
        // The collection must match the one generateInvitation writes to, or codes it copies would
        // never be found.
        val docRef = FirebaseFirestore.getInstance().collection("invitations").document(invitationID)
        // A failed read or a document without a groupID field tells the user that joining failed.
        docRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result?.getString("groupID")?.let {
                    // add user to group
                    // add group to user

                    cloudFunctionsUtil.joinGroup(it, "asdsdads", { _ ->
                        UIUtil.snackbar(activity, joined)

                        // delete the invitation document
                        docRef.delete()

                        // update ui once the group is joined
                        viewModel.userLoggedOut(owner)
                        // The two view model calls are made in this order, using the owner
                        // captured above instead of viewLifecycleOwner.
                        viewModel.downloadUserOnceLoggedIn()
                    }, {
                        UIUtil.snackbar(activity, failed)
                    })

                } ?: UIUtil.snackbar(activity, failed)
            } else UIUtil.snackbar(activity, failed)
        }
    }

    /**
     * Row binding checks the radio when the row's groupId equals groupID. Example: with groupID
     * "a" and rows a and b, only a is checked; tapping b sets groupID to "b" and redraws, so only
     * b is checked.
     */
    private fun getRecyclerAdapter(): ReusableRecyclerAdapter<RowGroupBinding, Group> {
        return object : ReusableRecyclerAdapter<RowGroupBinding, Group>() {
            override fun getBinding(parent: ViewGroup, viewType: Int): RowGroupBinding {
                return RowGroupBinding.inflate(requireActivity().layoutInflater, parent, false)
            }

            override fun getViewHolder(binding: RowGroupBinding): ReusableViewHolder {
                return object : ReusableViewHolder(binding) {
                    override fun bind(item: Group, position: Int) {
                        binding.apply {
                            groupName.text = item.groupName
                            radioButton.isChecked = item.groupId == groupID
                            root.setOnSingleClickListener {
                                setCurrentGroup(item.groupId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells the user to pick another group; OK only dismisses, and the choice is made by tapping a
     * row.
     */
    private fun pickNewGroupDialog() {
        UIUtil.showDialog(
            requireContext(),
            getString(R.string.chooseANewGroup),
            getString(R.string.kickedOrDeletedGroup),
            getString(android.R.string.ok)
        ) { _, _ ->}
    }

    /**
     * The binding is passed to saveNewGroup so the OK handler can read the typed name and set the
     * field's error.
     */
    private fun showCreateNewGroupDialog() {
        val dialogBinding = DialogAddGroupBinding.inflate(requireActivity().layoutInflater)
        MaterialAlertDialogBuilder(requireContext()).setTitle(getString(R.string.create_new_group))
            .setView(dialogBinding.root).setPositiveButton(
                getString(android.R.string.ok)
            ) { _, _ ->
                saveNewGroup(dialogBinding)
            }.create().show()
    }

    private fun saveNewGroup(dialogBinding: DialogAddGroupBinding) {
        val newGroupName = dialogBinding.groupName.text.toString()
        val nameLayout = dialogBinding.groupNameLayout
        // An empty name saves nothing; the dialog's positive button has already dismissed the
        // dialog, so the error on its field cannot be seen and a snackbar shows it too.
        if (newGroupName.isEmpty()) {
            nameLayout.error = getString(R.string.group_name_error)
            UIUtil.snackbar(activity, getString(R.string.group_name_error))
        } else {
            val activity = requireActivity()
            // The new group is saved but not made current; the returned id is ignored here.
            saveGroup(newGroupName)
            UIUtil.snackbar(activity, getString(R.string.new_group_success))
        }
    }

    /**
     * Builds the group through GroupUtil and saves it through the repository, returning the id the
     * caller can use to select it.
     */
    private fun saveGroup(groupName: String): String {
        val newGroup = GroupUtil.createGroup(groupName, requireActivity())
        val groupId = GroupUtil.saveGroup(newGroup, groupRepository)
        return groupId
    }

    /**
     * groupID is set first so the rebind at the end sees it. The id goes to local shared
     * preferences and to the user document's "current_group_id" field. The Firestore write is not
     * awaited, so the list shows the new choice before the server has stored it.
     */
    fun setCurrentGroup(groupId: String) {
        groupID = groupId

        // update in shared prefs
        GroupUtil.setCurrentGroupIdPrefs(prefs, groupId)

        // update user doc in firestore
        val completeUserData: HashMap<String, Any?> = hashMapOf(
            "current_group_id" to groupId
        )
        UserRepository.getInstance().setUserData(completeUserData)

        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding the
        // destroyed view hierarchy.
        _binding = null
    }
}
