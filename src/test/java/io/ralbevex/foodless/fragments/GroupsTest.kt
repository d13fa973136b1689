/*
 * Drives the group screens and the settings screens of a Robolectric-started MainActivity, then
 * checks both the views and the Firestore documents behind them. It works through the navigation
 * drawer, preference clicks, AlertDialogs and Compose dialogs. Each test signs out and starts the
 * app again, then reads the uid right away, so it works with a new user whose users document holds
 * a current_group_id. The helpers follow one pattern: act on a view, then idle AppDriver or the
 * main looper so queued work and Firestore listeners finish before anything is read. screen()
 * looks up the fragment on show again after every action, because navigation replaces it.
 */
package io.ralbevex.foodless.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import io.ralbevex.foodless.AppDriver
import io.ralbevex.foodless.LoginActivity
import io.ralbevex.foodless.MainActivity
import io.ralbevex.foodless.R
import io.ralbevex.foodless.fragments.preferences.ExpirationLabelPreference
import io.ralbevex.foodless.fragments.preferences.GroupPreference
import io.ralbevex.foodless.fragments.preferences.MainPreferenceFragment
import io.ralbevex.foodless.fragments.preferences.ShowUsersPreference
import io.ralbevex.foodless.fragments.preferences.UserInfoPreference
import io.ralbevex.foodless.model.Product
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The groups screen and the settings screens, driven through the drawer, their views, dialogs and
 * preferences as a user does; each job is checked on the screens and in Firestore.
 */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    /**
     * One Firestore instance for the class, used both to seed documents directly and to read them
     * back through read().
     */
    private val db = FirebaseFirestore.getInstance()

    /**
     * Fetches a document synchronously for an assertion. The success listener stores the snapshot,
     * and idling the main looper lets that listener run before returning. If the get has not
     * succeeded by then, snapshot is still null and the !! throws, so the test fails at the read.
     */
    private fun read(path: String): DocumentSnapshot {
        var snapshot: DocumentSnapshot? = null
        db.document(path).get().addOnSuccessListener { snapshot = it }
        shadowOf(Looper.getMainLooper()).idle()
        return snapshot!!
    }

    /**
     * Signing out first makes the app start without the previous user; the cast throws if the
     * start does not end on MainActivity.
     */
    private fun startAsNewUser(): MainActivity {
        FirebaseAuth.getInstance().signOut()
        return AppDriver.startApp() as MainActivity
    }

    /**
     * Reads the signed-in user's document on every call instead of caching it, so it follows the
     * changes the app makes; a missing field throws through the !!.
     */
    private fun currentGroup() = read("users/${FirebaseAuth.getInstance().uid}").getString("current_group_id")!!

    /**
     * The fragment on show is the primary navigation fragment inside the NavHostFragment's child
     * manager; it is looked up fresh each time.
     */
    private fun screen(main: MainActivity): Fragment =
        (main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * Opens a destination by performing the drawer menu item's action, as a tap would, and returns
     * the screen shown once idle.
     */
    private fun drawerTo(main: MainActivity, id: Int): Fragment {
        main.findViewById<NavigationView>(R.id.navigationView)!!.menu.performIdentifierAction(id, 0)
        AppDriver.idle()
        return screen(main)
    }

    /**
     * Clicks a preference by key and returns whatever fragment is on show afterwards. That is a
     * new fragment when the preference navigates and the same one when it does not. The cast fails
     * if from is not a preference screen, and the !! fails if the key is absent.
     */
    private fun click(main: MainActivity, from: Fragment, key: String): Fragment {
        (from as PreferenceFragmentCompat).findPreference<Preference>(key)!!.performClick()
        AppDriver.idle()
        return screen(main)
    }

    /**
     * The main settings list holds one preference per group, keyed by the group id, and clicking
     * it opens that group's settings screen.
     */
    private fun groupSettings(main: MainActivity, groupId: String) =
        click(main, drawerTo(main, R.id.mainPreferenceFragment), groupId) as GroupPreference

    /**
     * All the dialog helpers act on whichever dialog opened last.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * With text, it types into the dialog's android.R.id.edit field, the one EditTextPreference
     * dialogs use; with null, nothing is typed. In both cases the positive button is pressed and
     * the resulting work is idled.
     */
    private fun confirm(text: String? = null) {
        text?.let { dialog().findViewById<EditText>(android.R.id.edit)!!.setText(it) }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
    }

    /** Lets a snackbar time out, which is how a delete or leave without undo goes through. */
    private fun waitForSnackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // A second idle lets the work started by the dismissal, such as Firestore writes, finish
        // before the caller asserts.
        AppDriver.idle()
    }

    /**
     * Returns one list per category key, in the order given, each holding that category's
     * preference titles in order; a missing category throws.
     */
    private fun titles(fragment: PreferenceFragmentCompat, vararg categories: String) = categories.map { key ->
        val category = fragment.findPreference<PreferenceCategory>(key)!!
        (0 until category.preferenceCount).map { category.getPreference(it).title.toString() }
    }

    /**
     * Searches the view tree depth first for the first view that is a Compose test root; returns
     * null when there is none.
     */
    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    /**
     * Clicks the button with this text in the Compose dialog on screen, through its semantics;
     * then, before the app's callbacks run, does what the user does next.
     */
    private fun clickInComposeDialog(text: String, then: () -> Unit = {}) {
        // Advances the looper in small steps so the newly shown dialog's content is composed
        // before its semantics are searched.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // Depth-first search for the first node that has a click action and whose text list holds
        // exactly this text. A node matching only one of the two tests is passed over, and its
        // children are searched.
        fun find(node: SemanticsNode): SemanticsNode? = node.takeIf { candidate ->
            candidate.config.getOrNull(SemanticsActions.OnClick) != null &&
                candidate.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        } ?: node.children.firstNotNullOfOrNull { find(it) }
        // The !! calls fail if no dialog is showing or its decor view holds no Compose root.
        val root = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Invokes the semantics click action directly instead of sending a touch; a missing button
        // throws.
        find(root.semanticsOwner.rootSemanticsNode)!!.config[SemanticsActions.OnClick].action!!.invoke()
        // then runs before the looper is idled, so it acts while the callbacks the click started
        // are still queued.
        then()
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        AppDriver.idle()
    }

    @Test
    fun aSecondGroupIsCreatedTheFirstChosenAgainAndTheSecondDeleted() {
        val main = startAsNewUser()
        val home = currentGroup()
        // The cast checks that the drawer item led to the groups list.
        drawerTo(main, R.id.groupFragment) as GroupFragment
        // The floating button opens the create-group dialog; its name field is filled in before
        // confirming.
        main.findViewById<View>(R.id.floatingActionButton)!!.performClick()
        AppDriver.idle()
        dialog().findViewById<EditText>(R.id.groupName)!!.setText("Work")
        confirm()
        val recycler = main.findViewById<RecyclerView>(R.id.recycler)!!
        // Maps each laid-out row's group name to whether its radio button is checked; if a name
        // repeated, only the last row would count.
        fun rows() = (0 until recycler.childCount).map { recycler.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.groupName)!!.text.toString() to it.findViewById<RadioButton>(R.id.radioButton)!!.isChecked
        }
        // The new group becomes the current one.
        val work = currentGroup()
        assertEquals(mapOf("Work" to true, "Home" to false), rows())
        // The chosen group is mirrored into the activity's prefs under group_id, and the drawer
        // header shows its name.
        assertEquals(work, main.prefs.getString("group_id", null))
        assertEquals("Work", main.findViewById<TextView>(R.id.headerSubtitle)!!.text)

        (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.groupName)!!.text == "Home" }.performClick()
        // Tapping the Home row makes it the current group again, in Firestore, in the prefs and in
        // the header.
        AppDriver.idle()
        assertEquals(mapOf("Work" to false, "Home" to true), rows())
        assertEquals(home, currentGroup())
        assertEquals(home, main.prefs.getString("group_id", null))
        assertEquals("Home", main.findViewById<TextView>(R.id.headerSubtitle)!!.text)

        // Its admin deletes the second group, with its products, once the snackbar is gone.
        db.document("groups/$work/products/p1").set(mapOf("name" to "Milk"))
        click(main, groupSettings(main, work), "deleteGroup")
        confirm()
        waitForSnackbar()
        assertFalse(read("groups/$work").exists())
        assertFalse(read("groups/$work/products/p1").exists())
        // The main settings list is on show again, and only the Home group's entry remains under
        // groupCategory.
        assertEquals(listOf(listOf("Home")), titles(screen(main) as MainPreferenceFragment, "groupCategory"))
    }

    @Test
    fun aSecondUserJoinsByCodeAndIsListedAmongTheGroupsUsers() {
        // A var, because the second user's start replaces the activity.
        var main = startAsNewUser()
        val first = FirebaseAuth.getInstance().uid!!
        val group = currentGroup()
        drawerTo(main, R.id.groupFragment)
        main.findViewById<View>(R.id.inviteButton)!!.performClick()
        AppDriver.idle()
        // Share link starts a chooser; the shared intent is its EXTRA_INTENT, whose text carries
        // the group id URL-encoded, with %3D standing for '='.
        clickInComposeDialog("Share link")
        val shared = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("groupID%3D$group"))
        // Copy code puts the invitation code on the clipboard, and the invitations document stored
        // under that code points back to the group.
        clickInComposeDialog("Copy code")
        val code = main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertEquals(group, read("invitations/$code").getString("groupID"))

        // The second user opens the join dialog with an empty clipboard: an empty code joins nothing.
        main = startAsNewUser()
        val second = FirebaseAuth.getInstance().uid!!
        drawerTo(main, R.id.groupFragment)
        val clipboard = main.getSystemService(ClipboardManager::class.java)
        clipboard.clearPrimaryClip()
        // Opens the invite dialog, switches it to code entry and presses Join; the caller's lambda
        // runs between the Join click and the app's callbacks.
        fun join(then: () -> Unit = {}) {
            main.findViewById<View>(R.id.inviteButton)!!.performClick()
            AppDriver.idle()
            clickInComposeDialog("Use code")
            clickInComposeDialog("Join", then)
        }
        join()
        // The empty code ends in the failure snackbar and changes no group.
        assertEquals("Failed joining the group", main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text)

        // With the copied code it joins, also when the screen is made again (the phone turned)
        // before the call ends.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", code))
        // recreate() runs before the looper is idled, so the join's result arrives after the
        // activity has been made again; the checks below show that the join still completes.
        join { main.recreate() }
        // allUsers lists every member in joining order, while users holds only the second user;
        // the first user is not in users.
        assertEquals(listOf(first, second), read("groups/$group").get("allUsers"))
        assertEquals(listOf(second), read("groups/$group").get("users"))
        assertEquals(group, currentGroup())
        // Joining consumes the invitation: its document is gone.
        assertFalse(read("invitations/$code").exists())

        // A plain user is shown neither rename nor delete, and the rename is refused.
        main = AppDriver.startApp() as MainActivity
        val settings = groupSettings(main, group)
        assertFalse(settings.findPreference<Preference>("renameGroup")!!.isVisible)
        assertFalse(settings.findPreference<Preference>("deleteGroup")!!.isVisible)
        // callChangeListener runs the preference's change listener directly, as if the hidden
        // preference had been edited, and the name stays Home.
        settings.findPreference<EditTextPreference>("renameGroup")!!.callChangeListener("Mine")
        AppDriver.idle()
        assertEquals("Home", read("groups/$group").getString("group_name"))

        // Both the first user, listed as admin, and the second user, listed as a plain user, are
        // shown as Anonymous user, and no one is a manager.
        val users = click(main, settings, "showUsers") as ShowUsersPreference
        assertEquals(listOf(listOf("Anonymous user"), listOf(), listOf("Anonymous user")),
            titles(users, "adminCategory", "managerCategory", "userCategory"))
    }

    @Test
    fun aGroupIsRenamedMutedAndLeftAfterAnUndo() {
        val main = startAsNewUser()
        val uid = FirebaseAuth.getInstance().uid!!
        val group = currentGroup()
        val settings = groupSettings(main, group)
        click(main, settings, "renameGroup")
        // The rename dialog is the preference's edit-text dialog, so confirm types the new name
        // into android.R.id.edit.
        confirm("Kitchen")
        assertEquals("Kitchen", read("groups/$group").getString("group_name"))
        assertEquals("Kitchen", main.findViewById<TextView>(R.id.headerSubtitle)!!.text)

        // The group's notifications are muted in the settings the notifications read.
        settings.findPreference<SwitchPreference>("groupExpirationNotifications.$group")!!.performClick()
        // The read defaults to true, so this passes only if false was actually written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("groupExpirationNotifications.$group", true))

        click(main, settings, "leaveGroup")
        confirm()
        // The snackbar's action undoes the leave, so after the timeout the user is still in
        // allUsers.
        main.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        waitForSnackbar()
        assertEquals(listOf(uid), read("groups/$group").get("allUsers"))

        // The same leave without the undo goes through once the snackbar times out.
        click(main, settings, "leaveGroup")
        confirm()
        waitForSnackbar()
        assertEquals(listOf<String>(), read("groups/$group").get("allUsers"))
        // Leaving the only group clears current_group_id to an empty string, and the settings list
        // shows no groups.
        assertEquals("", currentGroup())
        assertEquals(listOf(listOf<String>()), titles(screen(main) as MainPreferenceFragment, "groupCategory"))
    }

    @Test
    fun aMemberIsPromotedThenKicked() {
        val main = startAsNewUser()
        val uid = FirebaseAuth.getInstance().uid!!
        val group = currentGroup()
        // A second member is seeded straight into Firestore: a users document with a name, plus
        // the group's allUsers and users lists.
        val bob = "bob"
        db.document("users/$bob").set(mapOf("name" to "Bob"))
        db.document("groups/$group").update(mapOf("allUsers" to listOf(uid, bob), "users" to listOf(bob)))
        var users = click(main, groupSettings(main, group), "showUsers") as ShowUsersPreference
        val roles = arrayOf("adminCategory", "managerCategory", "userCategory")
        assertEquals(listOf(listOf("Anonymous user"), listOf(), listOf("Bob")), titles(users, *roles))

        // Opens the first entry of a category, which is the seeded member because that member is
        // the only one there.
        fun openBob(category: String): UserInfoPreference {
            users.findPreference<PreferenceCategory>(category)!!.getPreference(0).performClick()
            AppDriver.idle()
            return screen(main) as UserInfoPreference
        }
        // An admin is offered the roles that the member does not hold.
        var info = openBob("userCategory")
        // The flags are visible, visible and hidden for promoteAdmin, promoteManager and
        // demoteUser, since the member holds only the plain role.
        assertEquals(listOf(true, true, false), listOf("promoteAdmin", "promoteManager", "demoteUser")
            .map { info.findPreference<Preference>(it)!!.isVisible })
        // After the promotion the user list is on show again, which is why screen is read afresh
        // below.
        click(main, info, "promoteManager")
        assertEquals(listOf(bob), read("groups/$group").get("managers"))
        users = screen(main) as ShowUsersPreference
        assertEquals(listOf(listOf("Anonymous user"), listOf("Bob"), listOf()), titles(users, *roles))

        // The admin kicks the member and goes back right away, before the server answers.
        info = openBob("managerCategory")
        click(main, info, "kickUser")
        // Pressed directly instead of through confirm(), so nothing is idled before the back press
        // is queued.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The back press is posted, not run, so it happens in the same idle pass as the kick's
        // work.
        Handler(Looper.getMainLooper()).post { main.onBackPressedDispatcher.onBackPressed() }
        AppDriver.idle()
        // The kick removes the member from both allUsers and managers, and the list reached by
        // back shows only the admin.
        assertEquals(listOf(uid), read("groups/$group").get("allUsers"))
        assertEquals(listOf<String>(), read("groups/$group").get("managers"))
        assertEquals(listOf(listOf("Anonymous user"), listOf(), listOf()), titles(screen(main) as ShowUsersPreference, *roles))
    }

    @Test
    fun theChosenDateFormatIsSavedToTheUserAndUsedForProductDates() {
        var main = startAsNewUser()
        val uid = FirebaseAuth.getInstance().uid!!
        val group = currentGroup()
        // 86400000 ms is one day, so the product expired yesterday and belongs under Gone bad.
        val expiration = Date(System.currentTimeMillis() - 86400000L)
        db.collection("groups/$group/products").document().set(Product(name = "Milk", groupId = group,
            productStatus = Product.ACTIVE, expirationTimestamp = Timestamp(expiration)))
        // Switches the products screen to the list layout before leaving it, so the dates below
        // are read from list rows.
        main.findViewById<View>(R.id.buttonList)!!.performClick()

        val productSettings = click(main, drawerTo(main, R.id.mainPreferenceFragment), "productsPref")
        click(main, productSettings, "dateFormat")
        val formats = dialog().listView
        // Position 2 of the dialog's list is Year/Month/Day; performItemClick takes the view, the
        // position and the id.
        assertEquals("Year/Month/Day", formats.adapter.getItem(2))
        formats.performItemClick(formats.getChildAt(2), 2, 2)
        AppDriver.idle()
        assertEquals("yyyy/MM/dd", read("users/$uid").getString("dateFormat"))
        // The choice is stored on the user's document and in the ListPreference's own value.
        assertEquals("yyyy/MM/dd", (productSettings as PreferenceFragmentCompat).findPreference<ListPreference>("dateFormat")!!.value)

        // The products screen takes the format when it is made, as at the next start.
        main = AppDriver.startApp() as MainActivity
        // After the restart the Gone bad header is tapped to open it, and the only product date on
        // show must use the chosen pattern.
        val recycler = main.findViewById<RecyclerView>(R.id.recycler)!!
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.groupTitle)?.text == "Gone bad" }.performClick()
        AppDriver.idle()
        // SimpleDateFormat here uses the default locale, the same as the one the device setup
        // under test runs with.
        assertEquals(listOf(SimpleDateFormat("yyyy/MM/dd").format(expiration)), (0 until recycler.childCount)
            .mapNotNull { recycler.getChildAt(it).findViewById<TextView>(R.id.productDate)?.text?.toString() })
    }

    @Test
    fun aLabelIsCreatedEditedAndDeletedButNeverTheLast() {
        val main = startAsNewUser()
        val group = currentGroup()
        // Each stored label is flattened to name/daysLeft/notification, so whole lists compare as
        // strings.
        @Suppress("UNCHECKED_CAST")
        fun labels() = (read("groups/$group").get("expirationLabels") as List<Map<String, Any?>>)
            .map { "${it["name"]}/${it["daysLeft"]}/${it["notification"]}" }
        val settings = groupSettings(main, group)
        click(main, settings, "createLabel")
        dialog().findViewById<EditText>(R.id.labelName)!!.setText("Week")
        dialog().findViewById<EditText>(R.id.labelDays)!!.setText("5")
        confirm()
        // The new label sits at index 3, after the three labels whose days are lower.
        assertEquals("Week/5/true", labels()[3])

        // Labels appear on the group screen keyed by their name; clicking one opens that label's
        // screen.
        val label = click(main, settings, "Expires today") as ExpirationLabelPreference
        click(main, label, "editLabel")
        dialog().findViewById<EditText>(R.id.labelName)!!.setText("Soon")
        dialog().findViewById<EditText>(R.id.labelDays)!!.setText("3")
        confirm()
        // The stored list stays ordered by daysLeft, so the label edited to 3 days moves behind
        // the 2-day one.
        assertEquals(listOf("Gone bad/0/true", "Expires tomorrow/2/true", "Soon/3/true", "Week/5/true"), labels().take(4))
        // The screen follows the edited label: its switch and delete act on it.
        click(main, label, "labelNotification")
        assertEquals("Soon/3/false", labels()[2])
        // The delete, without undo, goes through when the snackbar times out, and the app returns
        // to the group screen.
        click(main, label, "deleteLabel")
        waitForSnackbar()
        assertEquals(listOf("Gone bad/0/true", "Expires tomorrow/2/true", "Week/5/true"), labels().take(3))
        assertTrue(screen(main) is GroupPreference)

        // Leaves only the first label in Firestore, then idles so the open screens receive the
        // change.
        val first = (read("groups/$group").get("expirationLabels") as List<*>).first()
        db.document("groups/$group").update(mapOf("expirationLabels" to listOf(first)))
        AppDriver.idle()
        val last = click(main, settings, "Gone bad") as ExpirationLabelPreference
        click(main, last, "deleteLabel")
        waitForSnackbar()
        assertEquals(listOf("Gone bad/0/true"), labels())
        // With one label left, the delete is refused: the store keeps it and the same label screen
        // stays on show.
        assertTrue(screen(main) === last)
    }

    @Test
    fun theAccountIsRenamedAndDeleted() {
        val main = startAsNewUser()
        val uid = FirebaseAuth.getInstance().uid!!
        // The account screen is reached from the userPref entry of the main settings list.
        val account = click(main, drawerTo(main, R.id.mainPreferenceFragment), "userPref")
        click(main, account, "display_name")
        confirm("Ann")
        assertEquals("Ann", read("users/$uid").getString("name"))
        assertEquals("Ann", main.findViewById<TextView>(R.id.headerTitle)!!.text)

        click(main, account, "delete_user")
        confirm()
        // Deleting the account signs the user out and starts LoginActivity.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutReturnsToTheLoginPicker() {
        val main = startAsNewUser()
        click(main, drawerTo(main, R.id.mainPreferenceFragment), "logout")
        assertNull(FirebaseAuth.getInstance().currentUser)
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The default of true makes this fail when the extra is absent, so logout has to send
        // false explicitly.
        assertFalse(login.getBooleanExtra("use_silent_log_in", true))
    }
}
