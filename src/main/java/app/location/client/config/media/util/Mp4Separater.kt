/*
 * Copies the audio track of an MP4 file into a new MP4 file with MediaExtractor and MediaMuxer,
 * and reports the outcome through the optional callback. The extractor scans the tracks and keeps
 * an audio one, then reads samples to measure the gap between two timestamps. After unselecting
 * and selecting that track again, it copies each sample into the muxer, adding that gap to a
 * running presentation time. The extractor is released at the end of separate.
 */
package app.location.client.config.media.util

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer

object Mp4Separater {
    /**
     * Receives true after the muxer is stopped and released, and false when the source cannot be
     * opened or an exception is caught.
     */
    public interface Callback {
        fun onResult(isSuc: Boolean?);
    }

    /**
     * 将Mp4视频中的音频文件分离出来
     *
     * @param videoPath 视频路径
     * @param audioPath 音频路径
     */
    @SuppressLint("WrongConstant")
    fun separate(videoPath: String?, audioPath: String?, callback: Callback?) {
        val videoDir: File = File(videoPath) //读取视频文件地址
        val extractor: MediaExtractor = MediaExtractor() //MediaExtractor读取容器文件的信息
        try {
            extractor.setDataSource(videoDir.absolutePath) //配置视频源
        } catch (e: IOException) {
            e.printStackTrace()
            extractor.release()
            callback?.onResult(false)
            return
        }
        val trackCount: Int = extractor.trackCount //获取视频的轨道数量


        var audioIndex = -1
        var format: MediaFormat? = null
        // When several tracks have an audio MIME type, the later index wins. With none, audioIndex
        // stays -1 and format stays null, so format!! below throws and the catch reports false.
        for (i in 0 until trackCount) {
            //MediaFormat绑定的是多媒体数据的各项参数
            val currentFormat: MediaFormat = extractor.getTrackFormat(i)
            val mine: String? = currentFormat.getString(MediaFormat.KEY_MIME)
            if (mine.isNullOrEmpty()) continue
            if (mine!!.contains("audio")) {
                audioIndex = i
                format = currentFormat
            }
        }
        val audioFile: File = File(audioPath)
        // An existing file is deleted; otherwise its parent directories and an empty file are
        // made.
        if (audioFile.exists()) {
            audioFile.delete()
        } else {
            audioFile.getParentFile().mkdirs()
            audioFile.createNewFile()
        }

        try {
            // This is the point where a missing audio track surfaces, because format!! throws
            // here.
            ByteBuffer.allocate(
                format!!.getInteger(
                    MediaFormat.KEY_MAX_INPUT_SIZE
                )
            )

            // 选择音频所在通道
            extractor.selectTrack(audioIndex)

            val audioFormat: MediaFormat = extractor.getTrackFormat(audioIndex) //获取目标轨道格式

            // When the file was deleted above it is absent here, so this branch creates it again;
            // a failed create is only logged.
            if (!audioFile.exists()) {
                if (!audioFile.getParentFile().exists()) {
                    // 在 parentFile 上调用 mkdirs() 来确保父目录被创建
                    audioFile.getParentFile().mkdirs()
                }
                if (!audioFile.createNewFile()) {
                    Log.e("Mp4Separater", "音频文件创建失败")
                }
            }
            val audioMuxer: MediaMuxer =
                MediaMuxer(audioPath!!, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // The track must be added before start, and samples can only be written after start.
            val audioTra: Int = audioMuxer.addTrack(audioFormat) //加入音频轨道

            audioMuxer.start()

            val audioInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
            //缓冲区数据
            var audioBuffer: ByteBuffer = ByteBuffer.allocate(1024 * 500);
            extractor.readSampleData(audioBuffer, 0); //读取一帧样本数据，返回负数表示结束

            // The flags are compared with ==, so a sample is skipped only when the sync flag is
            // the only bit set.
            if (extractor.sampleFlags == MediaExtractor.SAMPLE_FLAG_SYNC) extractor.advance(); //移向下一个帧

            extractor.readSampleData(audioBuffer, 0);
            val firstAudioStartTime: Long = extractor.sampleTime; //当前时间戳
            extractor.advance();
            extractor.readSampleData(audioBuffer, 0);
            val secondAudioTime: Long = extractor.sampleTime; // 第二个时间戳
            // This is the step added per sample: with timestamps 0 and 23,219 µs it is 23,219.
            var audioStartTime = Math.abs(secondAudioTime - firstAudioStartTime);

            extractor.unselectTrack(audioIndex);
            extractor.selectTrack(audioIndex);// 声音数据
            //开始读取音频数据
            while (true) {
                // A negative size means no samples are left.
                val audioSize: Int = extractor.readSampleData(audioBuffer, 0);
                //数据读取结束就停止
                if (audioSize < 0) break;
                // The flags are read before advance, so each written sample keeps its own flags.
                audioInfo.flags = extractor.sampleFlags;
                extractor.advance();
                audioInfo.size = audioSize;
                audioInfo.offset = 0;
                // presentationTimeUs is not reset between samples, so the n-th written sample gets
                // n times the step; with a 23,219 µs step the third sample is at 69,657 µs.
                audioInfo.presentationTimeUs += audioStartTime;
                audioMuxer.writeSampleData(audioTra, audioBuffer, audioInfo);
            }
            //关闭并释放资源
            audioMuxer.stop();
            audioMuxer.release();
            extractor.release();
            Log.e("Mp4Separater", "提取成功");
            callback?.onResult(true)
        } catch (e: java.io.FileNotFoundException) {
            Log.e("Mp4Separater", "separate: 错误原因=" + e);
            e.printStackTrace();
            callback?.onResult(false)
        } catch (e: Exception) {
            Log.e("Mp4Separater", "separate: 222错误原因=" + e);
            e.printStackTrace();
            callback?.onResult(false)
        }

        // This is reached after the success path and after either catch block.
        extractor.release()
    }
}
