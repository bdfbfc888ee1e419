// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser:
// reads an M3U8 text into a master playlist (#EXT-X-STREAM-INF variants) or a media playlist
// (#EXTINF segments with #EXT-X-KEY, #EXT-X-BYTERANGE, #EXT-X-MAP and #EXT-X-MEDIA-SEQUENCE).
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {

    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern METHOD = Pattern.compile("METHOD=([A-Z0-9_-]+)");
    private static final Pattern URI_ATTR = Pattern.compile("URI=\"(.+?)\"");
    private static final Pattern IV = Pattern.compile("IV=([0-9a-fA-Fx]+)");
    private static final Pattern BYTERANGE = Pattern.compile("BYTERANGE[:=]\"?(\\d+)(?:@(\\d+))?\"?");
    private static final Pattern DURATION = Pattern.compile("#EXTINF:([\\d.]+)");

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header: " + uri);
        }
        String baseUri = uri.toString();
        for (String l : lines) {
            if (l.startsWith("#EXT-X-STREAM-INF")) {
                return parseMaster(baseUri, lines);
            }
        }
        return parseMedia(baseUri, lines);
    }

    private static HlsMasterPlaylist parseMaster(String baseUri, List<String> lines) {
        List<HlsMasterPlaylist.Variant> variants = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        String streamInf = null;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                streamInf = line;
            } else if (line.startsWith("#")) {
                tags.add(line);
            } else if (streamInf != null) {
                int bitrate = intOf(BANDWIDTH, streamInf, 1, Format.NO_VALUE);
                int width = intOf(RESOLUTION, streamInf, 1, Format.NO_VALUE);
                int height = intOf(RESOLUTION, streamInf, 2, Format.NO_VALUE);
                Uri url = Uri.parse(com.google.android.exoplayer2.util.UriUtil.resolve(baseUri, line));
                variants.add(new HlsMasterPlaylist.Variant(url, new Format(bitrate, width, height)));
                streamInf = null;
            }
        }
        return new HlsMasterPlaylist(baseUri, tags, variants);
    }

    private static HlsMediaPlaylist parseMedia(String baseUri, List<String> lines) {
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        long mediaSequence = 0;
        boolean hasEndTag = false;
        long segmentDurationUs = 0;
        long relativeStartTimeUs = 0;
        String keyUri = null;
        String keyIv = null;
        long byterangeLength = C.LENGTH_UNSET;
        long byterangeOffset = 0;
        long nextOffset = 0;
        HlsMediaPlaylist.Segment initSegment = null;
        long segmentSequence = 0;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                mediaSequence = Long.parseLong(line.substring(line.indexOf(':') + 1).trim());
                segmentSequence = mediaSequence;
            } else if (line.startsWith("#EXTINF:")) {
                Matcher m = DURATION.matcher(line);
                segmentDurationUs = m.find() ? (long) (Double.parseDouble(m.group(1)) * 1000000) : 0;
            } else if (line.startsWith("#EXT-X-KEY:")) {
                Matcher method = METHOD.matcher(line);
                if (method.find() && !"NONE".equals(method.group(1))) {
                    Matcher uri = URI_ATTR.matcher(line);
                    keyUri = uri.find() ? uri.group(1) : null;
                    Matcher iv = IV.matcher(line);
                    keyIv = iv.find() ? iv.group(1) : null;
                } else {
                    keyUri = null;
                    keyIv = null;
                }
            } else if (line.startsWith("#EXT-X-BYTERANGE:")) {
                Matcher m = BYTERANGE.matcher(line);
                if (m.find()) {
                    byterangeLength = Long.parseLong(m.group(1));
                    byterangeOffset = m.group(2) != null ? Long.parseLong(m.group(2)) : nextOffset;
                }
            } else if (line.startsWith("#EXT-X-MAP:")) {
                Matcher uri = URI_ATTR.matcher(line);
                if (uri.find()) {
                    Matcher range = BYTERANGE.matcher(line);
                    long length = C.LENGTH_UNSET;
                    long offset = 0;
                    if (range.find()) {
                        length = Long.parseLong(range.group(1));
                        offset = range.group(2) != null ? Long.parseLong(range.group(2)) : 0;
                    }
                    initSegment = new HlsMediaPlaylist.Segment(uri.group(1), null, 0, 0, null, null, offset, length);
                }
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                hasEndTag = true;
            } else if (line.startsWith("#")) {
                tags.add(line);
            } else {
                // Without an IV attribute the segment's media sequence number is its IV
                String iv = keyUri == null ? null : (keyIv != null ? keyIv : Long.toHexString(segmentSequence));
                segments.add(new HlsMediaPlaylist.Segment(line, initSegment, segmentDurationUs, relativeStartTimeUs,
                        keyUri, iv, byterangeLength == C.LENGTH_UNSET ? 0 : byterangeOffset, byterangeLength));
                relativeStartTimeUs += segmentDurationUs;
                if (byterangeLength != C.LENGTH_UNSET) {
                    nextOffset = byterangeOffset + byterangeLength;
                }
                byterangeLength = C.LENGTH_UNSET;
                segmentDurationUs = 0;
                segmentSequence++;
            }
        }
        return new HlsMediaPlaylist(baseUri, tags, 0, mediaSequence, hasEndTag, segments);
    }

    private static int intOf(Pattern pattern, String text, int group, int fallback) {
        Matcher m = pattern.matcher(text);
        return m.find() ? Integer.parseInt(m.group(group)) : fallback;
    }
}
