package com.altatro.ting.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The catalogue that ApiServer (the replacement of the app's web API) ships, as a compact Java
 * table: two categories, five channels (channel 22 paid; article 12-04 paid in a free channel),
 * articles with English text, Chinese sentence translations and time ranges, plus the media made
 * from it in code: silent MP3 frames sized to the text, PNG images, the article archives and the
 * common resource zip with the reader script. Some texts hold words that are also JSON literals
 * ("true"; "no" in a translation), which the client stores as sent. Non-ASCII text goes out
 * escaped, so any client charset reads it.
 */
final class Catalogue {

    static final class Category {
        String id, name, zhName, description;
        int order;
        final List<Channel> channels = new ArrayList<Channel>();
    }

    static final class Channel {
        String id, name, description, cateid;
        boolean paid;
        Date created;
        /** Newest first. */
        final List<Article> articles = new ArrayList<Article>();
    }

    static final class Article {
        String uuid, title;
        /** The home carousel's title band: set for the featured articles. */
        String specialTitle = "";
        Channel channel;
        boolean paid, translated;
        Date created;
        String[] en, zh;
        /** Start of each sentence in ms, then the end of the audio. */
        int[] times;
    }

    static final List<Category> categories = new ArrayList<Category>();
    static final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
    static final Map<String, Article> articles = new LinkedHashMap<String, Article>();
    /** Every article, newest first: the recommended list. */
    static final List<Article> recommended = new ArrayList<Article>();
    static final String[] featuredArticles = {"11-30", "12-05", "13-04", "21-04", "22-04"};
    static final String[] featuredChannels = {"11", "21", "22"};
    private static final String[] featuredTitles = {"Today's Top Story", "Science Pick", "Tech of the Week",
            "Fable of the Week", "Premium Classic"};

    private static final String[][] NEWS = {
        {"A New Library", "The city opened a new library by the river this morning.", "今天早上，这座城市在河边开放了一座新图书馆。"},
        {"Bicycles in Spring", "More people are riding bicycles to work this spring.", "今年春天，越来越多的人骑自行车上班。"},
        {"A Fish in Cold Water", "Scientists found a small fish that can live in very cold water.", "科学家发现了一种能在极冷水中生存的小鱼。"},
        {"Warm Days Ahead", "The weather will be warm and sunny for the rest of the week.", "本周余下的日子里天气将温暖晴朗。"},
        {"The School Garden", "A local school started a garden where students grow vegetables.", "一所当地学校开辟了一个菜园，学生们在那里种蔬菜。"},
        {"Late Nights at the Museum", "The museum will stay open late on Friday evenings.", "博物馆将在周五晚上延长开放时间。"},
        {"Quiet Buses", "It is true: Silenova engines make buses much quieter.", "没错，Silenova 发动机让公交车安静多了。"},
        {"A Walk After Lunch", "Researchers say a short walk after lunch helps people feel better.", "研究人员说，午饭后散步一小会儿能让人感觉更好。"},
        {"The Final Match", "The team won the final match after a long and exciting game.", "经过一场漫长而激动人心的比赛，这支球队赢得了决赛。"},
        {"An App for Farmers", "A new phone app helps farmers check the weather in their fields.", "一款新的手机应用帮助农民查看田间的天气。"},
        {"Bridge Repairs", "The bridge will be closed for repairs during the summer.", "这座桥将在夏季关闭维修。"},
        {"Students Online", "Students from ten countries met online to share their ideas.", "来自十个国家的学生在网上相聚，分享他们的想法。"},
    };

    private static final String[][] STORIES = {
        {"The Fox", "Once upon a time, a fox lived at the edge of a quiet forest.", "从前，一只狐狸住在一片安静森林的边上。"},
        {"Morning at the River", "Every morning he walked to the river to drink the cold water.", "每天早上，他都走到河边喝清凉的河水。"},
        {"The Crow and the Cheese", "One day he met a crow sitting in a tall tree with a piece of cheese.", "有一天，他遇见一只乌鸦叼着一块奶酪站在高高的树上。"},
        {"A Beautiful Voice", "The fox smiled and said that the crow had a beautiful voice.", "狐狸笑着说，乌鸦的嗓音很美。"},
        {"The Song", "The crow began to sing, and the cheese fell to the ground.", "乌鸦开始唱歌，奶酪掉到了地上。"},
        {"Into the Trees", "The fox picked it up and ran away into the trees.", "狐狸捡起奶酪，跑进了树林。"},
        {"The Little Rabbit", "A little rabbit wanted to see the world beyond the hill.", "一只小兔子想去看看山那边的世界。"},
        {"Carrots for the Road", "She packed some carrots and set off before the sun was up.", "她带上一些胡萝卜，在太阳升起之前出发了。"},
        {"The Turtle", "On the way she helped a turtle cross a busy road.", "路上，她帮助一只乌龟穿过了一条繁忙的马路。"},
        {"Stars at Night", "In the evening the stars came out one by one.", "傍晚，星星一颗接一颗地出来了。"},
        {"A Story of the Sea", "The old man told the children a story about the sea.", "老人给孩子们讲了一个关于大海的故事。"},
        {"Home at Last", "At last everyone went home happy and tired.", "最后，大家都开心而疲惫地回家了。"},
    };

    /** 2014-05-01T08:00:00+0800. */
    private static final long BASE = 1398902400000L;
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;

    static {
        Category news = category("1", "News", "新闻", "News and true science stories in simple English", 1);
        Category stories = category("2", "Stories", "故事", "Fables and classic stories read slowly", 2);
        // id, category, name, title prefix, description, paid, article count, text pool, paid article (0: none)
        channel("11", news, "Daily English News", "Day", "Short, true news in simple English, every day.", false, 30, NEWS, 0);
        channel("12", news, "Science Weekly", "Week", "Easy science stories from around the world.", false, 5, NEWS, 4);
        channel("13", news, "Tech Talk", "Tech", "Technology news for learners, without translations.", false, 4, NEWS, 0);
        channel("21", stories, "Fables for Listening", "Fable", "Classic fables read slowly.", false, 4, STORIES, 0);
        channel("22", stories, "Premium Classics", "Classic", "Longer stories with full translations.", true, 4, STORIES, 0);
        for (int i = 0; i < featuredArticles.length; i++)
            articles.get(featuredArticles[i]).specialTitle = featuredTitles[i];
        recommended.addAll(articles.values());
        Collections.sort(recommended, new Comparator<Article>() {
            public int compare(Article a, Article b) {
                int c = b.created.compareTo(a.created);
                return c != 0 ? c : a.uuid.compareTo(b.uuid);
            }
        });
    }

    private static Category category(String id, String name, String zhName, String description, int order) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.zhName = zhName;
        c.description = description;
        c.order = order;
        categories.add(c);
        return c;
    }

    private static void channel(String id, Category cat, String name, String prefix, String description, boolean paid,
                                int count, String[][] pool, int firstPaid) {
        Channel ch = new Channel();
        ch.id = id;
        ch.cateid = cat.id;
        ch.name = name;
        ch.description = description;
        ch.paid = paid;
        ch.created = new Date(BASE - 120 * DAY);
        int index = channels.size();
        for (int n = count; n >= 1; n--) {
            Article a = new Article();
            a.uuid = id + (n < 10 ? "-0" : "-") + n;
            a.channel = ch;
            a.paid = paid || n == firstPaid;
            a.translated = !"13".equals(id);
            a.created = new Date(BASE + (count == 30 ? (n - 1) * DAY : (n - 1) * 7 * DAY) + index * HOUR);
            int first = (n * 3 + index) % pool.length;
            a.title = prefix + " " + n + ": " + pool[first][0];
            int size = 3 + n % 3;
            a.en = new String[size];
            a.zh = new String[size];
            a.times = new int[size + 1];
            for (int i = 0; i < size; i++) {
                String[] s = pool[(first + i) % pool.length];
                a.en[i] = s[1];
                a.zh[i] = s[2];
                a.times[i + 1] = a.times[i] + 600 + 350 * s[1].split(" ").length;
            }
            ch.articles.add(a);
            articles.put(a.uuid, a);
        }
        cat.channels.add(ch);
        channels.put(id, ch);
    }

    static Date lastUpdate(Channel ch) {
        return ch.articles.get(0).created;
    }

    static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(d);
    }

    /** "00:00:03.150": the form MediaUtility.parseTimeMillis reads. */
    static String time(int ms) {
        return String.format("%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    static String timeRanges(Article a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.en.length; i++)
            sb.append(i == 0 ? "" : ",").append(time(a.times[i]));
        return sb.toString();
    }

    static String imageUrl(String kind, String id) {
        return "http://static.media-app.example/images/" + kind + "/" + id + ".png";
    }

    /** Silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono, 104 bytes, 1152 samples each). */
    static byte[] mp3(int millis) {
        int frames = Math.max(1, (int) Math.ceil(millis * 44.1 / 1152));
        byte[] data = new byte[frames * 104];
        for (int f = 0; f < frames; f++) {
            data[f * 104] = (byte) 0xFF;
            data[f * 104 + 1] = (byte) 0xFB;
            data[f * 104 + 2] = (byte) 0x10;
            data[f * 104 + 3] = (byte) 0xC4;
        }
        return data;
    }

    /** A 96x64 PNG in one colour taken from the name. */
    static byte[] png(String name) {
        int w = 96, h = 64, rgb = 0x406080 + (name.hashCode() & 0x7F7F7F);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                int c = y < h / 4 ? rgb | 0x303030 : rgb;
                for (int x = 0; x < w; x++) {
                    raw.write(c >> 16);
                    raw.write(c >> 8);
                    raw.write(c);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9));
            raw.writeTo(z);
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int[] ints = {data.length, (int) crc.getValue()};
        out.write(ints[0] >>> 24);
        out.write(ints[0] >>> 16);
        out.write(ints[0] >>> 8);
        out.write(ints[0]);
        out.write(t);
        out.write(data);
        out.write(ints[1] >>> 24);
        out.write(ints[1] >>> 16);
        out.write(ints[1] >>> 8);
        out.write(ints[1]);
    }

    /** Text for HTML: markup characters and every non-ASCII character as entities. */
    static String html(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '&') sb.append("&amp;");
            else if (c == '"') sb.append("&quot;");
            else if (c > 0x7E) sb.append("&#").append((int) c).append(';');
            else sb.append(c);
        }
        return sb.toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + html(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** The article archive as the client unzips it: index.html at the root and data/ with the cover. */
    static byte[] archive(Article a) {
        StringBuilder body = new StringBuilder();
        body.append("<div id=\"J_CIKU_channel\">").append(html(a.channel.name)).append("</div>");
        body.append("<h1>").append(html(a.title)).append("</h1>");
        body.append("<img src=\"data/cover.png\" alt=\"\"/>");
        for (int i = 0; i < a.en.length; i++)
            body.append("<p class=\"J_CIKU_sentence\" data-index=\"").append(i).append("\">")
                    .append(html(a.en[i])).append("</p>");
        body.append("<input type=\"hidden\" id=\"J_CIKU_sentence_time_range\" value=\"")
                .append(timeRanges(a)).append("\"/>");
        String index = page(a.title, body.toString()).replace("<body>", "<body data-uuid=\"" + a.uuid + "\">");
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("index.html", index.getBytes(StandardCharsets.UTF_8));
        files.put("data/", null);
        files.put("data/cover.png", png(a.uuid));
        return zip(files);
    }

    static final String CSS = "body{font-family:serif;line-height:1.5;margin:12px;color:#222;background:#fff}"
            + "body[data-theme=night]{color:#ccc;background:#111}body[data-theme=sepia]{color:#5b4636;background:#f4ecd8}"
            + "img{max-width:90vw}.J_CIKU_current{background:#ffe9a8}.J_CIKU_trans{color:#2a6f97;font-size:0.9em}";

    /**
     * The reader script (CIKUReader, the functions ReaderActivity calls). The client joins its lines
     * without separators, so every statement ends with a semicolon and there are no line comments.
     */
    static final String JS = "window.CIKUReader=(function(){var d=document,ranges=[],r={};"
            + "function list(){return d.querySelectorAll('.J_CIKU_sentence');}"
            + "function each(f){var s=list();for(var i=0;i<s.length;i++){f(s[i],i);}}"
            + "function trans(e){var t=e.querySelector('.J_CIKU_trans');if(!t){t=d.createElement('div');"
            + "t.className='J_CIKU_trans';e.appendChild(t);}return t;}"
            + "r.changeBackground=function(t){d.body.setAttribute('data-theme',t);};"
            + "r.changeFontSize=function(s){d.body.setAttribute('data-font',s);};"
            + "r.setChannelName=function(n){var e=d.getElementById('J_CIKU_channel');if(e){e.textContent=n;}};"
            + "r.hidetrans=function(){each(function(e){trans(e).style.display='none';});};"
            + "r.showtrans=function(info,opt){if(info==='buy'){each(function(e,i){trans(e).innerHTML="
            + "i===0?'<a href=\"cmd://reader/buyvipbytrans\">VIP</a>':'';});return;}"
            + "var o=typeof info==='string'?JSON.parse(info):info,l=o.list||[],s=list();"
            + "if(String(o.state)==='0'){r.hidetrans();return;}"
            + "for(var k=0;k<l.length;k++){var e=s[parseInt(l[k].order,10)];if(e){var t=trans(e),a=d.createElement('a');"
            + "t.style.display='block';t.innerHTML='';a.href='cmd://reader/trans?p='+d.body.getAttribute('data-uuid')+'/'+l[k].order;"
            + "a.textContent=l[k].text;t.appendChild(a);}}};"
            + "r.displayPinyin=function(){d.body.setAttribute('data-pinyin','1');};"
            + "r.hidePinyin=function(){d.body.setAttribute('data-pinyin','0');};"
            + "r.highlight=function(range){var i=range?ranges.indexOf(range):-1;each(function(e,k){"
            + "e.className=k===i?'J_CIKU_sentence J_CIKU_current':'J_CIKU_sentence';});};"
            + "r.setModule=function(name,value,opt){d.body.setAttribute('data-'+name,value);"
            + "if(opt&&opt.index!==undefined){r.index=opt.index;}};"
            + "r.setTotalTimes=function(n){r.totalTimes=n;};"
            + "r.setPlayTimes=function(i,n){r.playIndex=i;r.playTimes=n;};"
            + "var st=d.createElement('style');st.textContent='" + CSS + "';(d.head||d.body).appendChild(st);"
            + "var input=d.getElementById('J_CIKU_sentence_time_range');if(input){ranges=input.value.split(',');}"
            + "each(function(e,i){e.onclick=function(){location.href='cmd://media/play?t='+ranges[i];};"
            + "e.ondblclick=function(){var w=String(window.getSelection()).trim();"
            + "if(w){location.href='cmd://reader/capture?w='+encodeURIComponent(w)+'&x=0&y=0&h=0';}};});"
            + "return r;})();";

    /** The common resources unzipped into the media root: the reader script and its style. */
    static final byte[] commonZip;
    static final String commonMd5;

    static {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("inner-min.js", JS.getBytes(StandardCharsets.UTF_8));
        files.put("inner-min.css", CSS.getBytes(StandardCharsets.UTF_8));
        commonZip = zip(files);
        commonMd5 = md5(commonZip);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip of the given entries (a null content is a folder), with fixed times. */
    static byte[] zip(Map<String, byte[]> files) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(out);
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                ZipEntry e = new ZipEntry(f.getKey());
                e.setTime(BASE);
                z.putNextEntry(e);
                if (f.getValue() != null)
                    z.write(f.getValue());
                z.closeEntry();
            }
            z.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Catalogue() {
    }
}
