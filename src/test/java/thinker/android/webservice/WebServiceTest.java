/*
 * Exercises DeviceLogService and MessageService against a local HTTP server that each test starts
 * on StandInServer.PORT and stops afterwards, then checks the records that server kept in
 * server.app. The device-log test follows one log through creation, an update that carries only
 * its end time, and an unknown id. The upload test checks that a device's JSON log list is stored
 * under that device and that text which is not JSON is refused. The message test checks paging and
 * that only messages added under the requested number come back, then stops the server mid-test to
 * see the call fail.
 */
package thinker.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import thinker.android.entity.DeviceAccessLog;
import thinker.android.entity.Message;
import thinker.android.entity.SearchList;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	/**
	 * Started fresh for every test, so log ids in each test begin at 1.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start(StandInServer.PORT);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void logGetsItsIdThenSendsItsEndTimeOnly() throws Exception {
		DeviceLogService service = new DeviceLogService();
		DeviceAccessLog log = new DeviceAccessLog();
		log.setDeviceid("dev-1");
		log.setScreenwidth(720);
		log.setStarttime("2024-05-01 08:00:00");
		// The first send has no id, so the server creates record 1 and returns it; screenwidth is
		// kept there as text, hence the string "720".
		assertEquals(Integer.valueOf(1), service.log(log).getId());
		JSONObject saved = server.app.deviceLogs.get(1);
		assertEquals("dev-1", saved.getString("deviceid"));
		assertEquals("720", saved.getString("screenwidth"));

		log.setDeviceid("dev-2");
		log.setEndtime("2024-05-01 09:00:00");
		// The second send reaches the same record 1: the new end time is stored but the changed
		// deviceid is not, so record 1 still reads "dev-1".
		assertEquals(Integer.valueOf(1), service.log(log).getId());
		assertEquals("2024-05-01 09:00:00", saved.getString("endtime"));
		assertEquals("dev-1", saved.getString("deviceid"));

		log.setId(99); // the service has no such log
		// An id the server has no record for makes log return null instead of throwing.
		assertNull(service.log(log));
	}

	@Test
	public void uploadSendsTheLogsOfADevice() throws Exception {
		DeviceLogService service = new DeviceLogService();
		assertTrue(service.upload("dev-1", "[{\"city\":\"上海\",\"starttime\":\"2024-05-01 08:00:00\"}]"));
		assertEquals("上海", server.app.deviceLogs.get(1).getString("city"));
		assertEquals("dev-1", server.app.deviceLogs.get(1).getString("deviceid"));
		// A body that is not a JSON array makes upload return false.
		assertFalse(service.upload("dev-1", "not json"));
	}

	@Test
	public void getReadsOnePageOfMessages() throws Exception {
		server.app.addMessage(5, "通知", "明天盘点");
		server.app.addMessage(6, "其他", "别的应用");
		server.app.addMessage(5, "提醒", "货已到");
		SearchList<Message> page = new MessageService().get(0, 5);
		assertEquals(1, page.pageNo);
		assertEquals(1, page.totalPage);
		assertFalse(page.hasNextPage);
		assertEquals(2, page.itemCount);
		assertEquals("明天盘点", page.data.get(0).getContent());
		assertEquals("提醒", page.data.get(1).getTitle());
		assertEquals(Integer.valueOf(3), page.data.get(1).getId());

		// The query has only one page, so asking for page 3 gives a page whose data is null.
		assertNull(new MessageService().get(3, 5).data);
		// Once the server is down, get throws; stop in @After then runs again on the already
		// stopped server.
		server.stop();
		try {
			new MessageService().get(0, 5);
			fail();
		} catch (Exception expected) {
		}
	}
}
