/*
 * Builds the list of installed messenger apps, with recently opened ones first and the rest in
 * case-insensitive alphabetical order, and hands it to the listener given at construction.
 * prepareMessengersData starts a chain of callbacks, each calling the next. First the installed
 * packages are matched against MESSENGER_PACKAGES, then the names are sorted, then a BgLoaderSaver
 * keyed "LastOpened" runs. Its completion triggers the last-used ordering, which is published to
 * MessengerApps before a second BgLoaderSaver keyed "OpenRate" runs, and that one's completion
 * reaches the caller's listener. Each step works on lists held in the instance's fields.
 */
package com.welrovan.videocall.Utils.DataManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welrovan.videocall.Listeners.OnFinishedListener;
import com.welrovan.videocall.Listeners.OnSearchingForAppsListener;
import com.welrovan.videocall.Model.MessengerApp;
import com.welrovan.videocall.Model.MessengerApps;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;
import com.welrovan.videocall.Utils.Storage.BgLoaderSaver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Class that search for installed on device messenger apps, and then sort them, first by last opened, then by alphabet.
 */
public class FindAndSortMessengerApps implements OnSearchingForAppsListener{

    //region Fields
    private Context mContext;
    private PackageManager mPackageManager;
    private List<String> mAllMessengerPackages;
    /**
     * Package names are matched exactly against each installed package, so an app counts as a
     * messenger only when its full package name is listed here.
     */
    public final static String[] MESSENGER_PACKAGES = {
            "com.android.mms", "com.android.email","com.android.sms",
            "com.sec.chaton", "com.google.android.gm", "com.jb.gosms",
            "com.jb.gosms.aemoji", "com.jb.gosmspro.theme.go", "com.jb.gosms.plugin.gochat",
            "com.google.android.talk", "com.facebook.katana", "com.facebook.orca",
            "com.google.android.apps.messaging", "com.whatsapp", "com.aleskovacic.messenger",
            "org.telegram.messenger", "com.snapchat.android", "com.woow.talk",
            "com.bsb.hike" , "com.imo.android.imoim", "com.kakao.talk",
            "jp.naver.line.android", "com.yahoo.mobile.client.android.im", "com.nimbuzz",
            "kik.android",  "com.instanza.baba", "com.sgiggle.production",  "com.icq.mobile.client",
            "ru.mail" , "org.telegram.messenger.erick", "com.bbm" , "com.skype.raider", "com.viber.voip",
            "com.tencent.mm", "com.igg.android.linkmessenger" ,"com.calea.echo" , "org.thoughtcrime.securesms",
            "com.truecaller.messenger", "ironroad.vms", "org.telegram.plus", "com.xiaomi.channel", "org.kontalk",
            "com.gmessenger.gmessenger", "com.invi.android", "org.getgemsmessenger.app", "com.halici.pyramid",
            "com.smartvia.match_chn", "ms.blabber.messenger", "de.shapeservices.impluslite", "com.clipdis.clipdisformessenger",
            "com.vapc.squre", "com.upwork.android", "dev.de.dpag.simsme", "com.path.paperboy", "im.fsn.messenger",
            "com.ansa.messenger", "com.reelmessenger", "com.turkcell.bip", "kr.co.tictocplus", "com.learnanything.classmessenger",
            "com.keechat.client", "com.appredeem.smugchat", "ch.threema.app", "com.invi.messenger","com.viettel.mocha.app",
            "com.vipole.client", "com.zohib.android", "org.apache.android.xmpp", "com.me.xapp.product.xface", "com.hipchat",
            "com.getflow.chat", "com.fourtalk.im", "com.abewy.android.apps.klyph.messenger", "com.liquable.nemo",
            "sg.bigo", "lifeisbetteron.com", "com.jott.android.jottmessenger", "com.unearby.sayhi", "com.myyearbook.m",
            "com.jnj.mocospace.android", "net.lovoo.android", "com.badoo.mobile", "com.voyager.babble", "im.dasher",
            "com.gowiper.android", "com.moez.QKSMS", "com.hejjo.app", "com.omtech.uandme", "com.cyberlink.U", "ru.st1ng.vk",
            "com.chikka.gero", "com.textmeinc.textme", "free.text.sms", "com.mplusapp", "com.palringo.android", "co.inbox.messenger",
            "com.glidetalk.glideapp", "com.rounds.android", "com.catfiz", "air.com.bilye.b_messenger_lite", "com.voxofon",
            "com.oovoo", "com.tuenti.messenger", "com.litebig.messenger", "mic.messenger.im", "com.rokoroku.lolmessengerv2", "com.azarlive.android",
            "com.beetalk", "com.minus.android", "com.chopchat.mobile", "com.tencent.mobileqqi", "com.alibaba.android.rimet", "com.hellochat.android",
    };

    /**
     * Keeps the order the package manager returned; only the parallel name list below gets sorted.
     */
    private ArrayList<MessengerApp> mInstalledMessengerApps;
    /**
     * Labels of the apps above; after sorting, this list alone decides the alphabetical part of
     * the final order.
     */
    private ArrayList<String> mInstalledMessengerAppNames;
    /**
     * Replaced on each last-used sort and then handed to MessengerApps.
     */
    private ArrayList<MessengerApp> mSortedMessengerApps;

    /**
     * Receives the final signal once the whole chain, including the open-rate load, has completed.
     */
    private OnFinishedListener mOnListPreparedListener;
    /**
     * Created lazily the first time it is needed and reused on later runs of this instance.
     */
    private OnFinishedListener mOnFinishedLoadingLastOpenedListener;
    private OnFinishedListener mOnFinishedLoadingOpenRatesListener;
    //endregion

    /**
     * default constructor
     * @param context - default constructor parameter
     * @param listener - listener that will be triggered when messenger apps data is arranged and sorted
     */
    public FindAndSortMessengerApps(Context context, OnFinishedListener listener){
        mContext = context;
        mOnListPreparedListener = listener;

        mPackageManager = mContext.getPackageManager();
        // A fixed-size view over the public array, so entries written into MESSENGER_PACKAGES
        // afterwards are seen here too.
        mAllMessengerPackages = Arrays.asList(MESSENGER_PACKAGES);
        mSortedMessengerApps = new ArrayList<>();
        mInstalledMessengerApps = new ArrayList<>();
        mInstalledMessengerAppNames = new ArrayList<>();
    }

    /**
     * starts preparation of the data
     */
    public void prepareMessengersData(){
        // Runs synchronously before the package scan begins.
        MostOpenedMessengerApps.get(mContext).makeMostOpenedAppsReadyToDisplay();
        onPreparedMostOpenedApps();
    }

    // method that check if installed apps are in messengers list, if it is then added it to messengers list
    private void findMessengerApps(){
        // Both result lists are cleared, so calling prepareMessengersData again rebuilds them
        // rather than appending.
        List<PackageInfo> installed = mPackageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        mInstalledMessengerApps.clear();
        mInstalledMessengerAppNames.clear();
        for (PackageInfo packageInfo : installed) {
            // The inner loop does not stop at the first match, so a package name listed more than
            // once would add that app once per entry.
            for(String pack : mAllMessengerPackages){
                if(packageInfo.packageName.equals(pack)) {
                    MessengerApp app = createMessengerApp(packageInfo);
                    mInstalledMessengerApps.add(app);
                    mInstalledMessengerAppNames.add(app.getAppName());
                }
            }
        }
        onFinishedFindingInstalledApps();
    }

    /**
     * The display name is the package manager's label for the app, and these labels are the
     * strings matched against the last-opened names.
     */
    private MessengerApp createMessengerApp(PackageInfo packageInfo){
        ApplicationInfo ai = packageInfo.applicationInfo;
        MessengerApp app = new MessengerApp();
        app.setAppIcon(mPackageManager.getApplicationIcon(ai));
        app.setAppName(mPackageManager.getApplicationLabel(ai).toString());
        app.setPackageName(packageInfo.packageName);
        return app;
    }

    private void sortMessengerAppsByAlphabet(){
        // Example: "viber", "Skype", "WhatsApp" become "Skype", "viber", "WhatsApp", because
        // letter case is ignored.
        Collections.sort(mInstalledMessengerAppNames, String.CASE_INSENSITIVE_ORDER);
    }

    private void sortMessengerAppsByLastUsed(){
        // Entries are compared with app labels, not package names, so a last-opened name with no
        // installed app of that label is skipped.
        List<String> lastOpenedMessenger = MessengerApps.get(mContext).getLastOpenedAppNames();
        boolean isAlreadyAdded = false;
        // A new list each run, so the one already published is not added to.
        mSortedMessengerApps = new ArrayList<>();

        // First pass: apps appear in the order of the last-opened list, one entry per matching
        // name.
        for (String s : lastOpenedMessenger) {
            for (MessengerApp messengerApp : mInstalledMessengerApps) {
                if (messengerApp.getAppName().equals(s)) {
                    mSortedMessengerApps.add(messengerApp);
                }
            }
        }

        // Second pass: every remaining app is appended in alphabetical order. Example: installed
        // Skype, Viber and WhatsApp with last opened [WhatsApp] gives WhatsApp, Skype, Viber.
        for (String s : mInstalledMessengerAppNames) {
            for (MessengerApp messengerApp : mInstalledMessengerApps) {
                if (s.equals(messengerApp.getAppName())) {
                    //if not changes in last opened
                    for (MessengerApp app : mSortedMessengerApps) {
                        // This compares apps using MessengerApp.equals, so apps already placed by
                        // the first pass are not added twice.
                        if (messengerApp.equals(app)) {
                            isAlreadyAdded = true;
                            break;
                        }
                    }
                    if (!isAlreadyAdded) {
                        mSortedMessengerApps.add(messengerApp);
                    } else {
                        // The flag is reset here because it is declared once for the whole method
                        // and would otherwise block the next app.
                        isAlreadyAdded = false;
                    }
                }
            }
        }
    }

    //region Callback methods
    @Override
    public void onPreparedMostOpenedApps() {
        // Apart from being entry points of this chain, these overrides can be called directly,
        // which resumes the chain from that step.
        findMessengerApps();
    }

    @Override
    public void onFinishedFindingInstalledApps(){
        sortMessengerAppsByAlphabet();
        onFinishedSortingByAlphabet();
    }

    @Override
    public void onFinishedSortingByAlphabet(){
        if(mOnFinishedLoadingLastOpenedListener == null) {
            mOnFinishedLoadingLastOpenedListener = new OnFinishedListener() {
                @Override
                public void onFinished() {
                    onFinishedLoadingLastOpenedApps();
                }
            };
        }
        // The chain continues only when this loader reports completion, so the last-used sort runs
        // only after the "LastOpened" work is done.
        new BgLoaderSaver(mContext, mOnFinishedLoadingLastOpenedListener, "LastOpened").execute();
    }

    @Override
    public void onFinishedLoadingLastOpenedApps() {
        sortMessengerAppsByLastUsed();
        // The sorted list is published here, before the open-rate load, so the caller's listener
        // fires only after both this and that load have finished.
        MessengerApps.get(mContext).setMessengerApps(mSortedMessengerApps);

        if(mOnFinishedLoadingOpenRatesListener == null) {
            mOnFinishedLoadingOpenRatesListener = new OnFinishedListener() {
                @Override
                public void onFinished() {
                    onFinishedLoadingOpenRates();
                }
            };
        }
        new BgLoaderSaver(mContext, mOnFinishedLoadingOpenRatesListener, "OpenRate").execute();
    }

    @Override
    public void onFinishedLoadingOpenRates(){
        // The constructor's listener is called directly, and this is the single place the caller
        // is told the list is ready.
        mOnListPreparedListener.onFinished();
    }
    //endregion
}
