/*
 * Abstract base for contact-list screens. It builds a header of entry rows (new-friend requests,
 * public accounts, groups, organization) and keeps a new-friend dot and the contact list in step
 * with outside events. onCreate registers the fragment with EventBus and registers a broadcast
 * receiver for friend-list changes, and onDestroy undoes both. onResume calls buildHeaderView,
 * which inflates a new header unless newFriendStateCached is true, in which case it only refreshes
 * the dot. Subclasses supply reloadContacts and addHeaderViews, and fetchRemoteContacts starts a
 * remote sync whose completion calls reloadContacts.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemoteGroupsActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemotePublicAccountsActivity;
import com.daldaren.yuntongxun.sdk.widgets.StandardVoipFragment;

import app.chat.socket.ContactManager;
import app.transfer.ProcessNotifyInterface;
import app.common.util.ServerUrlConfig;
import app.router.EduWebUtils;
import app.util.AppLog;
import app.common.image.ImageLoadUtils;
import app.commonlib.message.ViewStates;
import app.util.SettingsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ContactsRootFragment extends StandardVoipFragment {

   /**
    * Forwards to setNewFriendDotVisible; FriendChangeReceiver calls it with the stored new-friend
    * request flag.
    */
   public static void applyNewFriendDot(ContactsRootFragment targetFragment, boolean b) {
      targetFragment.setNewFriendDotVisible(b);
   }
   private static final String TAG = "ContactsRootFragment";

   /**
    * Kept so onDestroy can unregister the same instance that onCreate registered.
    */
   public BroadcastReceiver friendReceiver;
   /**
    * When true, buildHeaderView skips inflating and only updates the dot; this class reads it but
    * never sets it.
    */
   public boolean newFriendStateCached=false;
   /**
    * Created lazily by getRemoteContactsCheckTime on first use.
    */
   private SettingsHelper preferences;
   /**
    * Assigned only when the add-friend type is "CONFIRM"; otherwise it stays null and dot updates
    * do nothing.
    */
   private View newFriendApplyIcon;
   /**
    * Called when a remote sync completes and when a friend-list broadcast carries a non-empty user
    * name.
    */
   public abstract void reloadContacts();

   /**
    * Receives each freshly inflated header, once per onResume while newFriendStateCached is false.
    */
   public abstract void addHeaderViews(View headerView);
   private void buildHeaderView() {
      if(newFriendStateCached) {
         setNewFriendDotVisible(CoreConfig.Common.getNewFriendRequest());
         return;
      }
      // Inflated with no parent; attaching it is left to addHeaderViews.
      View headerView= View.inflate(getActivity(), R.layout.fragment_contacts_header_item, null);
      final View newFriendLayout = headerView.findViewById(R.id.contact_header_new_friend_layout);

      View lineNewFriendApply=headerView.findViewById(R.id.view_line_new_friend_apply);

      // The literal is the receiver of equals, so a null add-friend type safely takes the hidden
      // branch.
      if("CONFIRM".equals(MyApplication.getApp().getAddFriendType())) {
         newFriendLayout.setVisibility(View.VISIBLE);
         newFriendApplyIcon=headerView.findViewById(R.id.iv_new_friend_apply);
         lineNewFriendApply.setVisibility(View.VISIBLE);
         setNewFriendDotVisible(CoreConfig.Common.getNewFriendRequest());
      }else{
         newFriendLayout.setVisibility(View.GONE);
         lineNewFriendApply.setVisibility(View.GONE);
      }
      final View publicAccountsLayout = headerView.findViewById(R.id.contact_header_public_accounts_layout);

      final View groupsLayout = headerView.findViewById(R.id.contact_header_groups_layout);
      final View orgLayout = headerView.findViewById(R.id.contact_header_org_layout);
      TextView orgTitle = headerView.findViewById(R.id.tv_contact_header_org_layout);
      final String orgUrl = ServerUrlConfig.getInstance(getContext()).getOrgUrl();

      PageContentConfig.Companion pageContentHelper = PageContentConfig.Companion;

      // A non-empty configured label replaces the layout's default title; an empty or null one
      // keeps it.
      String commonPublic= pageContentHelper.getPageContent(pageContentHelper.getKEY_PUBLIC_LAYOUT());
      if(!TextUtils.isEmpty(commonPublic)){
         TextView viewById = headerView.findViewById(R.id.tv_contact_header_public_accounts_layout);
         viewById.setText(commonPublic);
      }
      // getArguments() must not be null here; a missing or empty route falls back to the default
      // contacts route, which selects the per-page configs below.
      String path=getArguments().getString("key_arouter_path");
      if(TextUtils.isEmpty(path)){
         path= "/contact/contactsListActivity";
      }
      // With no config the row keeps its layout visibility; with one, isShow decides, and the icon
      // comes from getLeftIcon with a local placeholder.
      PageContentConfig pageContentPublic= pageContentHelper.getPageContentConfig(path, pageContentHelper.getKEY_CONTACT_PUBLIC_LAYOUT());
      if(pageContentPublic!=null){
         if(pageContentPublic.isShow()){
            ImageView iv_contact_header_public_accounts_layout = headerView.findViewById(R.id.iv_contact_header_public_accounts_layout);
            ImageLoadUtils.loadImageWithPlaceholder(getContext(),iv_contact_header_public_accounts_layout,
                    pageContentPublic.getLeftIcon(),R.drawable.public_account);
            publicAccountsLayout.setVisibility(View.VISIBLE);
         }else{
            publicAccountsLayout.setVisibility(View.GONE);
         }
      }

      String commonGroup= pageContentHelper.getPageContent(pageContentHelper.getKEY_GROUP_LAYOUT());
      if(!TextUtils.isEmpty(commonGroup)){
         TextView viewById = headerView.findViewById(R.id.tv_contact_header_groups_layout);
         viewById.setText(commonGroup);
      }
      PageContentConfig pageContentGroup= pageContentHelper.getPageContentConfig(path, pageContentHelper.getKEY_CONTACT_GROUP_LAYOUT());
      if(pageContentGroup!=null){
         if(pageContentGroup.isShow()){
            ImageView iv_contact_header_groups_layout = headerView.findViewById(R.id.iv_contact_header_groups_layout);
            ImageLoadUtils.loadImageWithPlaceholder(getContext(),iv_contact_header_groups_layout,
                    pageContentGroup.getLeftIcon(),R.drawable.group);
            groupsLayout.setVisibility(View.VISIBLE);
         }else{
            groupsLayout.setVisibility(View.GONE);
         }
      }
      String commonOrg= pageContentHelper.getPageContent(pageContentHelper.getKEY_ORG_LAYOUT());
      // The org row needs a non-empty org URL. For example, with a URL and no page config the row
      // is visible, and with a URL and isShow false it is hidden. With an empty URL it is hidden
      // whatever the config says.
      if(!TextUtils.isEmpty(orgUrl)) {
         if(!TextUtils.isEmpty(commonOrg)){
            orgTitle.setText(commonOrg);
         }
         orgLayout.setVisibility(View.VISIBLE);
         PageContentConfig pageContentOrg= pageContentHelper.getPageContentConfig(path, pageContentHelper.getKEY_CONTACT_ORG_LAYOUT());
         if(pageContentOrg!=null){
            if(pageContentOrg.isShow()){
               ImageView iv_contact_header_org_layout = headerView.findViewById(R.id.iv_contact_header_org_layout);
               ImageLoadUtils.loadImageWithPlaceholder(getContext(),iv_contact_header_org_layout,
                       pageContentOrg.getLeftIcon(),R.drawable.img_org_entrance);
               orgLayout.setVisibility(View.VISIBLE);
            }else{
               orgLayout.setVisibility(View.GONE);
            }
         }
      }else {
         orgLayout.setVisibility(View.GONE);
      }
      // The click re-checks the URL and opens it by POST, using the row's current title text as
      // the page title.
      orgLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(!TextUtils.isEmpty(orgUrl)){
               EduWebUtils.startWithPost(getActivity(),orgUrl,orgTitle.getText().toString());
            }
         }
      });
      publicAccountsLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(getActivity(), RemotePublicAccountsActivity.class);
            startActivity(intent);
         }
      });
      groupsLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(getActivity(), RemoteGroupsActivity.class);
            intent.putExtra("show_chat_contact_head",1);
            startActivity(intent);
         }
      });
      newFriendLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(getContext(), NewFriendApplyActivity.class);
            startActivity(intent);
            // Only the stored flag is cleared here; the dot itself updates on the next resume or
            // NewFriendFlag event.
            CoreConfig.Common.setNewFriendRequest(false);

         }
      });
      addHeaderViews(headerView);
   }

   /**
    * Reads the stored time of the last remote contact check, in milliseconds; this class never
    * writes it.
    */
   private long getRemoteContactsCheckTime() {
      if(preferences==null){
         preferences=SettingsHelper.getInstance(getActivity());
      }
      return (preferences.getLong("remote_contacts_check_date"));
   }

   private void registerFriendReceiver() {
      friendReceiver = new FriendChangeReceiver();
      IntentFilter filter = new IntentFilter(SipManager.ACTION_CONTACTS_FRIEND_LIST);
      AppLog.d2("MessageBean","main isMyFriend,  ContactsRootFragment注册好友变化监听");
      // Runs from onCreate, where the fragment is attached, so getContext() is available.
      getContext().registerReceiver(friendReceiver, filter);
   }
   /**
    * INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when the
    * dot toggles.
    */
   private void setNewFriendDotVisible(boolean showNewFriend) {
      if(newFriendApplyIcon!=null) {
         if (showNewFriend) {
            newFriendApplyIcon.setVisibility(View.VISIBLE);
         } else {
            newFriendApplyIcon.setVisibility(View.INVISIBLE);
         }
      }
   }
   // Syncs remote contacts when forced or when the last check is more than a day old.
   public void fetchRemoteContacts(boolean isForced){
      // Without a valid SIP profile no sync is attempted, and onResumed runs instead.
      if(!isSipProfileValid()){
         onResumed();
         return;
      }
      AppLog.i2(TAG,"try to get RemoteContact,forceRefresh:"+isForced+","+getRemoteContactsCheckTime());
      long now = System.currentTimeMillis();
      // The cutoff is now minus 86,400,000 ms. For example, a check stored at 10:00 yesterday
      // gives a cutoff of 11:00 yesterday when the time is now 11:00 today, so the check is older
      // than the cutoff and a sync runs.
      long delay= now-24*60*60*1000;
      if(isForced|| delay > getRemoteContactsCheckTime() ){
         AppLog.i2(TAG,"try to get message");

         // The success and failure callbacks do nothing; onComplete reloads the list whatever the
         // state code.
         ContactManager.getInstance().syncRemoteContacts(getActivity(), true, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onFailure(int state) {

            }

            @Override
            public void onComplete(int stateCode, String retData) {
               reloadContacts();
            }
         });
      }
   }
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Paired with the unregister in onDestroy, so updateNewFriendRedDot receives events for the
      // fragment's whole life.
      EventBus.getDefault().register(this);
      registerFriendReceiver();
   }

   @Override
   public Loader<Cursor> onCreateLoader(int id, Bundle args) {

      return new CursorLoader(getActivity(), Uri.EMPTY, null, null, null, null);
   }

   @Override
   public void onSipProfileLoaded(SipProfile account) {

   }
   @Override
   public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // When the parent fragment is not user-visible, this fragment leaves the shared menu alone.
      if (getParentFragment() != null && !getParentFragment().getUserVisibleHint()) {
         return;
      }
      // A visible fragment clears the existing items before the superclass adds its own.
      if (getUserVisibleHint() && getActivity() != null) {
         menu.clear();
      }
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
      // The null check and reset make a repeated destroy path skip a second unregister.
      if (friendReceiver != null) {
         getContext().unregisterReceiver(friendReceiver);
         friendReceiver=null;
      }
   }

   @Override
   public void onLoaderReset(Loader<Cursor> loader) {
   }

   public class FriendChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (SipManager.ACTION_CONTACTS_FRIEND_LIST.equals(intent.getAction())) {
            AppLog.d2("MessageBean","main isMyFriend,  ContactsRootFragment");
            String extra= intent.getStringExtra("ACTION_CONTACTS_FRIEND_OPERATION");
            // A "request" operation refreshes the dot from the stored flag; any other operation
            // reloads the list only when a user name is present.
            if("request".equals(extra)) {
               applyNewFriendDot(ContactsRootFragment.this, CoreConfig.Common.getNewFriendRequest());
            }else{
               String userName= intent.getStringExtra("ACTION_CONTACTS_USERNAME");
               if (!TextUtils.isEmpty(userName)) {
                  reloadContacts();
               }
            }
         }
      }
   }
   @Override
   public void onResume(){
      super.onResume();
      // The header is rebuilt on each resume so that row visibility and the dot reflect the
      // current configuration and flag.
      buildHeaderView();
   }
   /**
    * Delivered on the main thread because the handler changes view visibility.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void updateNewFriendRedDot(ViewStates.NewFriendFlag busEventNewFriend){
      AppLog.d2(TAG,"updateNewFriendRedDot:"+busEventNewFriend.showNewFriend);
      setNewFriendDotVisible(busEventNewFriend.showNewFriend);
   }
}
