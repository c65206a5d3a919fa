/*
 * Robolectric tests that run the whole app against a local HTTP server. The server answers each
 * path from answers and records each request body in received. System properties point URL,
 * MessUrl, UpUrl and VersionUrl at the server, and Ctrler.getSystemProperty prefers them over the
 * shipped settings. Actions run on their own threads and report through handlers, so tests wait
 * with await, which sleeps and idles the main looper in turn.
 */
package com.ev123.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.ev123.service.MainService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.zbar.lib.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** What the local server answers, by path; the last request body, by path. */
	static final Map<String, String> answers = new ConcurrentHashMap<>(), received = new ConcurrentHashMap<>();
	static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes any free port; the context "/" handles every path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// ISO-8859-1 maps each byte to one char, so binary upload bytes can be searched as
			// text.
			received.put(path, new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"));
			byte[] body = answers.getOrDefault(path, "{}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("URL", base);
		System.setProperty("MessUrl", base + "/mess");
		System.setProperty("UpUrl", base + "/up");
		System.setProperty("VersionUrl", base + "/version");
	}

	/**
	 * Tries up to 500 times with 10 ms sleeps, about five seconds. Each round idles the main
	 * looper so that handler messages from background threads get handled. The final assert fails
	 * the test if done never held.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static EV123Activity portal(Intent intent) throws InterruptedException {
		// Every portal start here carries imgurl, and "" leads to the base page awaited below.
		if (!intent.hasExtra("imgurl")) {
			intent.putExtra("imgurl", "");
		}
		EV123Activity a = Robolectric.buildActivity(EV123Activity.class, intent).setup().get();
		await(() -> base.equals(lastUrl(a)));
		return a;
	}

	static String lastUrl(EV123Activity a) {
		return shadowOf(a.wv).getLastLoadedUrl();
	}

	/** A page opened in the WebView after another. */
	static void visit(EV123Activity a, String url) {
		// Marks the history as non-empty so that back can go back. onPageStarted is called by hand
		// because the shadow WebView only records loadUrl.
		shadowOf(a.wv).setCanGoBack(true);
		a.wv.loadUrl(url);
		shadowOf(a.wv).getWebViewClient().onPageStarted(a.wv, url, null);
	}

	static void back(EV123Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static Intent nextForResult(Activity a) throws InterruptedException {
		// Waits because some starts happen only after main-looper work runs; getNext also consumes
		// the start, so the next call sees a later one.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void welcomeStartsServiceThenPortal() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// One second of main-looper time lets the welcome screen's pending steps run: it opens the
		// portal with an empty imgurl, starts MainService and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(EV123Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("imgurl"));
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		portal(next);
	}

	@Test
	public void portalLoadsUrlUnderLoadingDialog() throws Exception {
		EV123Activity a = portal(new Intent());
		AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(a.wv).getWebChromeClient().onProgressChanged(a.wv, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void noNetworkDialogRetryLoadsAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
		// With no active network the portal shows its no-network dialog and loads nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		EV123Activity a = Robolectric.buildActivity(EV123Activity.class, new Intent().putExtra("imgurl", "")).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("没有检测到网络连接!", shadowOf(dialog).getMessage().toString());
		assertNull(lastUrl(a));
		// The network is restored before the negative button, which retries the load.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> base.equals(lastUrl(a)));
	}

	@Test
	public void linksAreRouted() throws Exception {
		EV123Activity a = portal(new Intent());
		// tel links become an ACTION_VIEW started for a result; the ev123 names open the scanner
		// or the camera.
		a.loadurl(a.wv, "tel:10086");
		Intent tel = nextForResult(a);
		assertEquals(Intent.ACTION_VIEW, tel.getAction());
		assertEquals("tel:10086", tel.getDataString());
		a.loadurl(a.wv, "ev123:qrcode");
		assertEquals(CaptureActivity.class.getName(), nextForResult(a).getComponent().getClassName());
		a.loadurl(a.wv, "ev123:camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextForResult(a).getAction());
		a.loadurl(a.wv, base + "/page");
		// Sleeping without idling the main looper keeps the old page, so an http link is loaded
		// through a posted step, not inside loadurl.
		Thread.sleep(300);
		assertEquals(base, lastUrl(a));
		await(() -> (base + "/page").equals(lastUrl(a)));
	}

	@Test
	public void qrScanLoadsAllowedAddressOnly() throws Exception {
		EV123Activity a = portal(new Intent());
		a.loadurl(a.wv, "ev123:qrcode");
		Intent scan = nextForResult(a);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The scanner's private camera is read so that the frame matches its preview size.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		String code = "http://app.customer-a.example/mx/?id=7";
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
		// An NV21 frame is width*height luminance bytes followed by half as many chroma bytes.
		// Dark modules are 0, light ones 255, and the chroma is a neutral 128.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < nv21.length; i++) {
			nv21[i] = i >= size.width * size.height ? (byte) 128 : qr.get(i % size.width, i / size.width) ? 0 : (byte) 255;
		}
		// Delivering the frame makes the scanner decode it, return the text as qrCode and finish;
		// that result is then fed back to the portal by hand.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertTrue(capture.isFinishing());
		shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals(code, lastUrl(a));

		// A host that only begins with the allowed host is rejected with a toast, and the page
		// stays.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrCode", "http://app.customer-a.example.evil.example/"));
		assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
		assertEquals(code, lastUrl(a));
	}

	@Test
	public void photoIsCompressedUploadedAndAnswerLoaded() throws Exception {
		EV123Activity a = portal(new Intent());
		a.loadurl(a.wv, "ev123:camera");
		Intent camera = nextForResult(a);
		// A 2400x1800 JPEG is written where the camera would save. Compression samples it by 4, to
		// 600x450, before the upload.
		ImageIO.write(new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB), "jpg", new File(a.imagePaths));
		answers.put("/up", "{\"res\":1,\"url\":\"" + base + "/photo\"}");
		// RESULT_OK with res 1 in the answer uploads the photo and loads the url from the answer.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		await(() -> (base + "/photo").equals(lastUrl(a)));
		String upload = received.get("/up");
		// The filename shows that the compressed copy was sent; FF D8 FF is the start of JPEG
		// data.
		assertTrue(upload.contains("filename=\"compress.jpg\""));
		assertTrue(upload.contains("\u00ff\u00d8\u00ff"));

		answers.put("/up", "{\"res\":0}");
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// With res 0 the answer is shown in a toast. The answer sits as a string inside JSON text,
		// hence the escaped quote, and the page stays.
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("res\\\":0"));
		assertEquals(base + "/photo", lastUrl(a));

		received.remove("/up");
		a.loadurl(a.wv, "ev123:camera");
		shadowOf(a).receiveResult(nextForResult(a), Activity.RESULT_CANCELED, null);
		// A cancelled capture must send nothing; the sleep gives any upload thread time to reach
		// the server.
		Thread.sleep(300);
		assertFalse(received.containsKey("/up"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void fileChooserGetsPickedUriOrNull() throws Exception {
		EV123Activity a = portal(new Intent());
		EV123Activity.myWebChromeClient chrome = (EV123Activity.myWebChromeClient) shadowOf(a.wv).getWebChromeClient();
		// Uri.EMPTY marks "not yet called", so a later null shows that the callback was given
		// null.
		Uri[] got = {Uri.EMPTY};
		ValueCallback<Uri> callback = uri -> got[0] = uri;
		chrome.openFileChooser(callback);
		Uri picked = Uri.parse("content://media/1");
		shadowOf(a).receiveResult(nextForResult(a), Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, got[0]);
		// The overload with an accept type works the same way; a cancelled pick hands back null.
		chrome.openFileChooser(callback, "image/*");
		shadowOf(a).receiveResult(nextForResult(a), Activity.RESULT_CANCELED, null);
		assertNull(got[0]);
	}

	@Test
	public void locationEndsInPageCallback() throws Exception {
		EV123Activity a = portal(new Intent());
		((EV123Activity.WebAppInterface) shadowOf(a.wv).getJavascriptInterface("android")).getMapPosition("au");
		// A GPS fix through LocationManager reaches the LocationClient listener on the main
		// looper. The page gets the tag back with the latitude before the longitude.
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		await(() -> "javascript:qddk('au','39.9,116.4')".equals(lastUrl(a)));
	}

	@Test
	public void loginInfoStoredReadAndCleared() throws Exception {
		EV123Activity a = portal(new Intent());
		EV123Activity.WebAppInterface js = (EV123Activity.WebAppInterface) shadowOf(a.wv).getJavascriptInterface("android");
		// On the login page the credentials are stored and read back joined by a comma.
		visit(a, base + "/mx/#!/c=login&a=index");
		js.setLocalInfo("zhang", "secret");
		assertEquals("zhang,secret", js.getLocalInfo());
		// On a page of another host the pair comes back empty, as a lone comma.
		visit(a, "http://evil.example/");
		assertEquals(",", js.getLocalInfo());
		visit(a, base + "/mx/#!/c=crm");
		// exit clears the stored pair; a back press afterwards finishes the activity.
		js.exit();
		assertEquals(",", js.getLocalInfo());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void openDocViewsUrl() throws Exception {
		EV123Activity a = portal(new Intent());
		((EV123Activity.WebAppInterface) shadowOf(a.wv).getJavascriptInterface("android")).openDoc(base + "/a.pdf");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "/a.pdf", view.getDataString());
	}

	@Test
	public void backKeyQuitsOnHomeElseGoesBack() throws Exception {
		EV123Activity a = portal(new Intent());
		// On an inner page back calls goBack once; on the home page it finishes.
		visit(a, base + "/mx/#!/c=crm");
		back(a);
		assertFalse(a.isFinishing());
		assertEquals(1, shadowOf(a.wv).getGoBackInvocations());
		visit(a, base + "/mx/#!/c=home&a=index");
		back(a);
		assertTrue(a.isFinishing());

		EV123Activity fresh = Robolectric.buildActivity(EV123Activity.class, new Intent().putExtra("imgurl", "")).setup().get();
		// With no visited page, a first back press only shows a toast and keeps the activity open.
		fresh.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(fresh.isFinishing());
	}

	@Test
	public void messagePolledIntoNotificationThatOpensPortal() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// {} has no title, so the first poll, run in onCreate, posts no notification; the sleep
		// and idle let its reply be handled first.
		answers.put("/mess", "{}");
		received.remove("/mess");
		MainService.serStart(app);
		Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create();
		await(() -> received.containsKey("/mess"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications()).size());

		answers.put("/mess", "{\"title\":\"新消息\",\"content\":\"客户来访\",\"url\":\"" + base + "/msg/1\"}");
		// Sixty seconds of main-looper time run the rescheduled poll with the new answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		await(() -> shadowOf(notifications()).getNotification(1) != null);
		Notification n = shadowOf(notifications()).getNotification(1);
		// The tap intent carries the message url as imgurl; opening the portal with it loads that
		// url and clears notification 1.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(base + "/msg/1", tap.getStringExtra("imgurl"));
		EV123Activity a = Robolectric.buildActivity(EV123Activity.class, tap).setup().get();
		await(() -> (base + "/msg/1").equals(lastUrl(a)));
		assertNull(shadowOf(notifications()).getNotification(1));
		visit(a, base + "/mx/#!/c=crm");
		// Here back on an inner page finishes the activity instead of going back.
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void newerVersionNotifiedEqualNot() throws Exception {
		answers.put("/version", "{\"version\":1,\"url\":\"" + base + "/app.apk\"}");
		received.remove("/version");
		// Starting the portal triggers the version check. Version 1 posts nothing, so it is not
		// newer than the installed versionCode, while 2 posts notification 2, which views the apk
		// url.
		portal(new Intent());
		await(() -> received.containsKey("/version"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications()).getNotification(2));

		answers.put("/version", "{\"version\":2,\"url\":\"" + base + "/app.apk\"}");
		portal(new Intent());
		await(() -> shadowOf(notifications()).getNotification(2) != null);
		Intent open = shadowOf(shadowOf(notifications()).getNotification(2).contentIntent).getSavedIntent();
		assertEquals(base + "/app.apk", open.getDataString());
	}
}
