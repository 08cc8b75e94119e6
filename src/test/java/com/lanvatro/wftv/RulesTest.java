package com.lanvatro.wftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the app rests on: parsing the service's answers, asking it, and fitting the video. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Stream part appended to each built answer; its 1280x720 size feeds the Channel parser.
     */
    private static final String STREAM = "\"channel_name\":{\"stream\":[{\"link\":\"http://127.0.0.1/rus\",\"size\":\"1280x720\"}]}";

    private final WfApplication app = (WfApplication) RuntimeEnvironment.getApplication();

    private static ArrayList<String> answers(String... answers) {
        return new ArrayList<>(Arrays.asList(answers));
    }

    /**
     * Leaves the programme object unclosed, so a caller can add "isActive" before the closing
     * brace; the start has a .500 fraction, the stop .000.
     */
    private static String programme(String title, String hour) {
        return "{\"Title\":\"" + title + "\",\"TimeStart\":\"2026-12-12T" + hour + ":00:00.500Z\","
                + "\"TimeStop\":\"2026-12-12T" + hour + ":30:00.000Z\"";
    }

    /**
     * Both lists get the same answer: the first answer fills the Rus guide and the second fills
     * the World guide and stream.
     */
    @Test
    public void guideIsSortedByTimeInLocalTimeKeepsProgrammeWithoutIsActiveAndEachAnswerFillsItsOwnChannel() {
        String answer = "{\"epg\":[" + programme("Кино", "10") + ",\"isActive\":true}," + programme("Новости", "09")
                + "}]," + STREAM + "}";
        TimeZone zone = TimeZone.getDefault();
        // In Moscow time, UTC+3, the 09:00Z start shows as "12:00"; the zone is restored in
        // finally so later tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        try {
            app.getEpgHandler().fillEpgList(answers(answer, answer));
            assertEquals("12:00", app.getEpgHandler().getEpgListRus().get(0).getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
        LinkedList<Epg> rus = app.getEpgHandler().getEpgListRus();
        // The 09:00 programme comes first although it is listed second, and it stays inactive
        // because it has no isActive key.
        assertEquals("Новости", rus.get(0).getName());
        assertFalse(rus.get(0).isActive());
        assertTrue(rus.get(1).isActive());
        assertEquals(2, app.getEpgHandler().getEpgListWorld().size());
        // The World stream comes from the second answer, which carries the same link as the first.
        assertEquals("http://127.0.0.1/rus", app.getChanelHandler().getStreamWorld());
    }

    @Test
    public void brokenAnswerKeepsWhatWasParsedBeforeIt() {
        // Parsing stops at the programme with an empty start: the one before it is kept, the
        // stream after it is never read, and the empty second answer leaves World empty.
        String broken = "{\"epg\":[" + programme("Новости", "09") + "},{\"TimeStart\":\"\"}]," + STREAM + "}";
        app.getEpgHandler().fillEpgList(answers(broken, ""));
        assertEquals(1, app.getEpgHandler().getEpgListRus().size());
        assertNull(app.getChanelHandler().getRus());
        assertEquals(0, app.getEpgHandler().getEpgListWorld().size());
    }

    @Test
    public void lastAnswerSetsErrorAndWarningAndMissingKeysKeepEarlierOnes() {
        // The last answer wins; a JSON null becomes the string "null", a missing key keeps the
        // earlier value, and an empty answer changes nothing, so the second call ends with "Сбой"
        // and "Внимание".
        app.checkForErrors(answers("{\"error\":\"Ошибка\",\"warning\":\"Внимание\"}", "{\"error\":null,\"warning\":null}"));
        assertEquals("null", app.getError());
        assertEquals("null", app.getWarning());
        app.checkForErrors(answers("{\"error\":\"Ошибка\",\"warning\":\"Внимание\"}", "{\"error\":\"Сбой\"}", ""));
        assertEquals("Сбой", app.getError());
        assertEquals("Внимание", app.getWarning());
    }

    @Test
    public void queryJoinsPairsWithAmpersandAndServiceDownGivesEmptyAnswer() throws Exception {
        Host.serve();
        HttpHandler http = new HttpHandler(app);
        List<NameValuePair> pairs = Arrays.asList(new BasicNameValuePair("lang", "ru"),
                new BasicNameValuePair("channelID", WFConstants.KEY_WORLD));
        assertTrue(http.webInvoke(WFConstants.FUNCTION, pairs, WFConstants.SERVICE_URL).contains("World Night"));
        int closedPort;
        // The socket is closed before the call, so nothing listens on its port and webInvoke must
        // return an empty answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", http.webInvoke(WFConstants.FUNCTION, pairs, "http://127.0.0.1:" + closedPort + "/"));
    }

    @Test
    public void videoFitsScreenWidthFirstAndHeightWhenTooTall() throws Exception {
        Host.serve();
        VideoPlayer video = new VideoPlayer(Host.start().get());
        int[] size = Host.recordFixedSize(video);
        // A 1280x720 video in portrait fills the width: 318 by 178.
        video.adjustPlayerSize();
        assertEquals(318, size[0]);
        assertEquals(178, size[1]);
        // A 360x720 video is too tall at full width, so the height is capped at 468 and the width
        // becomes 233.
        app.getChanelHandler().setRus(new Channel("http://127.0.0.1/rus", "360x720"));
        video.adjustPlayerSize();
        assertEquals(233, size[0]);
        assertEquals(468, size[1]);
    }
}
