/*
 * Downloads one file over HTTP into a ".temp" file next to the target path. The file is split into
 * 1 MiB byte ranges that sit in one shared LinkedBlockingQueue, and up to four worker threads
 * drain it, each requesting its range and writing it at the block's offset through
 * RandomAccessFile. download() must be called first; on its own thread it creates the file, builds
 * the URL, loads cached blocks or splits the file, and then starts the workers. Progress,
 * completion and failure go to the listener, and completion renames the temp file to the final
 * path. When the last worker exits without completion, the finished, partial and pending blocks
 * and the byte count are saved to SharedPreferences keyed by fileId, so a later download() with
 * that id resumes from them.
 */
package com.obvalin.teatalk.core.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.utils.Trace;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DownLoadFileTask用于下载一个文件。该下载任务支持文件缓存，支持分段下载，支持多线程下载。
 */
public class DownloadFileTask {

    /**
     * Callbacks run on the task's background threads, except the cancellation onFailed, which runs
     * on the thread that calls cancel().
     */
    public interface DownLoadListener {
        void onComplete(String fileId);

        void onFailed(String fileId, int errorCode, String errorMessage);

        /**
         * percent is the truncated value of downloaded/total*100, and it is passed only when it
         * differs from the last value passed.
         */
        void onProgress(String fileId, long finishedSize, int percent);
    }

    /**
     * 文件块大小。1M。
     */
    private static final int BLOCK_SIZE = 1024 * 1024;

    /**
     * startThreadQueue uses the smaller of this and the number of queued blocks, so a file with
     * three blocks gets three workers and one with ten blocks gets four.
     */
    private static final int MAX_THREAD_NUMBER = 4;

    /**
     *  表示下载状态初始化的标记 
     */
    private static final String DOWNLOAD_STATUS_INIT = "1";
    
    /**
     *  表示下载状态开始的标记 
     */
    private static final String DOWNLOAD_STATUS_DOWNLOADING = "2";
    
    /**
     *  表示下载状态暂停的标记 
     */
    private static final String DOWNLOAD_STATUS_PAUSE = "3";
    
    /**
     * 下载状态
     */
    private String stateDownload = DOWNLOAD_STATUS_INIT;
    
    /**
     * 文件的唯一标识
     */
    private String fileId;

    /**
     * 文件长度
     */
    private long fileSize;
    
    /**
     * 当前文件长度
     */
    private volatile long currentLength;

    /**
     * 上一个百分比
     */
    private int lastPercent;

    /**
     * 基础URL。使用buildUrl函数生成。
     */
    private String baseUrl;

    /**
     * 文件路径。下载完成后文件结果路径
     */
    private String filePath;
    
    /**
     * 文件路径。下载中用于暂存文件的路径
     */
    private String tempFilePath;

    /**
     * 事件监听器。
     */
    private DownLoadListener listener;

    /**
     * 下载任务是否已完成。
     */
    private boolean isComplete;

    /**
     * 下载任务是否已取消。
     */
    private boolean isCancelled;

    /**
     * 下载任务是否从缓存中加载。<br>
     * 这会影响下载任务完成后，是否删除缓存。
     */
    private boolean isLoadFromCache;

    /**
     * 下载线程列表。
     */
    private DownloadThread[] downloadThreads;

    /**
     * 下载队列。
     */
    private LinkedBlockingQueue<FileBlock> downloadQueue;

    /**
     * 下载完成的块列表。用于断点下载失败后作缓存处理。
     */
    private List<FileBlock> downloadCompleteBlocks;

    /**
     * 下载失败的文件块列表。用于断点续传下载失败后作缓存处理。
     */
    private List<FileBlock> downloadingBlocks;

    /**
     * 正在运行的线程数目。
     */
    private int runningThreadCount;

    /**
     * 下载任务的构造函数。
     * @param fileId 要下载的文件的唯一标识。
     * @param fileSize 下载的文件长度。
     * @param filePath 下载保存后，文件的本地完整路径。
     * @param listener 下载事件监听器。
     */
    public DownloadFileTask(String fileId, long fileSize, String filePath,
            DownLoadListener listener) {
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.filePath = filePath;
        // All writes go to this temp path, and onComplete renames it to filePath, so the final
        // path appears only after every byte has been counted.
        this.tempFilePath = filePath + ".temp";
        this.listener = listener;
        Trace.T("new task. fileId:" + fileId + ", fileSize:" + fileSize + ", filePath:" + filePath);
    }

    /**
     * 启动下载任务。
     */
    public void download() {
        // download() returns at once; file creation, preference reads and thread start all happen
        // on this separate thread.
        Thread downloadTaskThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 创建文件。如果文件创建失败，则直接调用失败回调。
                boolean rlt = createFile();
                if (!rlt) {
                    // onFailed also sets isCancelled, so a later cancel() on this task does
                    // nothing and the listener is not told twice.
                    onFailed(ERROR_CODE_CREATE_FILE_FAILED, "");
                    return;
                }

                // 生成基础URL。后续还需要加上range，才能使用。
                buildUrl();

                // 如果从缓存中加载block文件失败，则划分block文件
                boolean isLoadFromCacheSuccess = loadFromCache();
                // loadFromCache returns true only when it left blocks in the queue; otherwise the
                // whole file is split from offset 0.
                if (!isLoadFromCacheSuccess) {
                    boolean isSplitFileBlockSuccess = splitFileBlock();
                    if (!isSplitFileBlockSuccess) {
                        // splitFileBlock has already reported the failure through onFailed.
                        return;
                    }
                }

                // 下载文件
                synchronized (DownloadFileTask.this) {
                    if (isCancelled) {
                        return;
                    }
                    startThreadQueue();
                }
            }
        });
        downloadTaskThread.start();
    }

    /**
     * 将文件划分为块（block）。每个块大小为{@link #BLOCK_SIZE}。划分后的块会放在下载队列里。
     * @return 划分成功，返回true；划分失败，返回false。<br>
     * 该函数会调用onFailed函数。
     */
    private boolean splitFileBlock() {
        // Ranges are inclusive. For fileSize 2,621,440 the blocks are 0: 0-1048575, 1:
        // 1048576-2097151 and 2: 2097152-2621439, the last one cut to fileSize-1. A fileSize of 0
        // adds no blocks and returns true.
        long start = 0;
        long end = 0;
        int blockIndex = 0;
        while (start < this.fileSize) {
            end = start + BLOCK_SIZE - 1;
            // end不能超过this.fileSize-1
            if (end >= this.fileSize) {
                end = this.fileSize - 1;
            }

            boolean rlt = addDownloadBlock(blockIndex, new FileBlock(blockIndex, start, end));
            if (!rlt) {
                onFailed(ERROR_CODE_ADD_BLOCK, "");
                return false;
            }
            start = end + 1;
            blockIndex += 1;
        }
        return true;
    }

    /**
     * 将一个文件block加入到下载队列中。
     * @param blockIndex 该块块序号。
     * @param fileBlock 要添加的文件块
     * @return 添加成功，返回true；添加失败，返回false。
     */
    private boolean addDownloadBlock(int blockIndex, FileBlock fileBlock) {
        Trace.T("addDownloadBlock fileId:" + fileId + ", index:" + blockIndex);
        try {
            // The queue is created here only if loadFromCache did not already create it.
            if (downloadQueue == null) {
                downloadQueue = new LinkedBlockingQueue<FileBlock>();
            }

            // 将文件块加入到下载队列中
            downloadQueue.put(fileBlock);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动指定数目的线程，去从下载队列取文件块下载。
     */
    private void startThreadQueue() {
        // Each worker gets the same queue, so blocks go to whichever worker polls first and their
        // download order across threads is not fixed.
        int threadCount = downloadQueue.size();
        if (threadCount > MAX_THREAD_NUMBER) {
            threadCount = MAX_THREAD_NUMBER;
        }
        downloadThreads = new DownloadThread[threadCount];
        for (int i = 0; i < threadCount; i++) {
            downloadThreads[i] = new DownloadThread(i, downloadQueue);
            downloadThreads[i].start();
        }
    }

    /**
     * 下载失败的响应函数。用于通知下载失败监听器({@link DownLoadListener#onFailed(String, int, String)})。<br>
     * 该函数还会杀掉正在运行的线程。
     * @param errorCode 错误码。错误码不一定是http error。负数值错误码是客户端定制的。
     * @param errorMessage 错误的详细描述。
     */
    private void onFailed(int errorCode, String errorMessage) {
        // isCancelled also means "already failed". The first failure or cancel sets it under this
        // lock and any later call returns here, so this method and cancel() together deliver at
        // most one onFailed.
        synchronized (this) {
            if (isCancelled) {
                return;
            }
            isCancelled = true;
        }
        Trace.T("onFailed fileId:" + fileId + ", errorCode:" + errorCode + ", errorMessage:"
                + errorMessage);
        // Stopping happens outside the lock; workers only see their flags at their next check.
        stopAllThreads();
        if (listener != null)
            listener.onFailed(fileId, errorCode, errorMessage);
    }

    /**
     * 下载进度的响应函数。用于通知下载进度监听器({@link DownLoadListener#onProgress(String, long, int)})。
     * @param percent 下载百分比。值为0-100。
     */
    private void onProgress(int percent) {
        // lastPercent starts at 0, so a computed 0% is never passed to the listener.
        if (percent != lastPercent) {
            Trace.T("onProgress percent:" + percent);
            if (listener != null)
                listener.onProgress(fileId, getDownloadedSize(), percent);
            lastPercent = percent;
        }
    }

    /**
     * 下载任务完成后的响应函数，用于通知下载完成监听器({@link DownLoadListener#onComplete(String)})。
     */
    private void onComplete() {
        // Checking both flags means a failed or cancelled task never reports completion, and two
        // workers that both reach currentLength >= fileSize produce only one onComplete.
        synchronized (this) {
            if (isComplete || isCancelled) {
                return;
            }
            isComplete = true;
        }
        Trace.T("onComplete fileId:" + fileId);
        // 修改文件名
        renameTempFile();
        // 如果是从缓存中读取，则要清空缓存
        if (isLoadFromCache) {
            // The cache is cleared only when this run started from it; a fresh run has no stored
            // entries to remove.
            deleteCache();
        }

        if (listener != null)
            listener.onComplete(fileId);
    }
    
    /**
     * 下载完成后 修改文件名为真实名称。
     */
    private void renameTempFile() {
        Trace.T("rename file:" + tempFilePath + ", fileId:" + fileId);
        File tempFile = new File(tempFilePath);
        if (tempFile.exists()) {
            boolean result = tempFile.renameTo(new File(filePath));
            if (!result) {
                Trace.T("rename file failed:" + tempFilePath + ", fileId:" + fileId);
            }
        }
    }

    /**
     * 创建下载的本地文件。
     * @return 文件创建成功，返回true；文件创建失败，返回false。
     */
    private boolean createFile() {
        try {
            // "rwd" mode writes file content synchronously on each write. Opening an existing temp
            // file does not truncate it, so bytes written by an earlier run stay in place for
            // resumed blocks. setLength sizes the file to fileSize, so workers can seek and write
            // their ranges in any order.
            RandomAccessFile accessFile = new RandomAccessFile(this.tempFilePath, "rwd");

            try {
                // 设置文件大小，单位bytes
                accessFile.setLength(this.fileSize);
            } finally {
                accessFile.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 生成url。<p>
     * file服务地址、文件的fileId和文件大小都包含在url中。<p>
     * 分段下载时还需在此基础上加上range参数。
     */
    private void buildUrl() {
        // The service address comes from common settings. A trailing slash is added only when
        // missing, and then "download?file_id=<id>&file_size=<size>" is appended. Each worker adds
        // its own range parameter later.
        String fileServiceUrl = CoreContext.getInstance().getSettingManager().getCommonSetting()
                .getFileServiceUrl();
        if (!fileServiceUrl.endsWith("/")) {
            fileServiceUrl += "/";
        }
        baseUrl = fileServiceUrl + "download" + "?file_id=" + this.fileId + "&file_size="
                + this.fileSize;
    }

    /**
     * 取消下载任务。取消后，将会杀掉正在运行的线程。同时调用下载失败事件的监听函数{@link DownLoadListener#onFailed(String, int, String)}。
     */
    public void cancel() {
        // This uses the same flag as onFailed, so a cancel after a failure, or a second cancel,
        // does nothing.
        synchronized (this) {
            if (isCancelled) {
                return;
            }

            Trace.T("cancel fileId:" + fileId);
            isCancelled = true;
        }
        stopAllThreads();
        if (listener != null) {
            // The listener learns of a cancellation as onFailed with code -100.
            listener.onFailed(fileId, ERROR_CODE_USER_CANCEL, "user cancelled.");
        }
    }

    /**
     * 停止所有线程。将会使线程阻塞立即退出。
     */
    private void stopAllThreads() {
        // downloadThreads is null until startThreadQueue runs, so a cancel before that only sets
        // the flag, which download() checks before starting workers.
        if (downloadThreads != null) {
            // A paused worker is blocked in wait() on the pause monitor. restart() wakes it so it
            // can read its next buffer and then see its cancel flag.
            if (stateDownload.equals(DOWNLOAD_STATUS_PAUSE)) {
                // 强制去重新激活暂停的任务
                restart();
            }

            // 取消线程
            for (DownloadThread downloadThread : downloadThreads) {
                // This only sets each worker's flag. A worker that is connecting or reading
                // finishes that blocking call before it notices the flag.
                downloadThread.cancel();
            }
        }
    }

    /**
     * 暂停下载。
     */
    public void pause() {
        Trace.T("pause fileId:" + fileId);
        // A pause before the workers exist is ignored. Otherwise each worker blocks after its next
        // buffer write, where it checks this state.
        if (downloadThreads != null) {
            stateDownload = DOWNLOAD_STATUS_PAUSE;
        }
    }

    /**
     * 重新下载。
     */
    public void restart() {
        Trace.T("restart fileId:" + fileId);
        if (downloadThreads != null) {
            // The monitor is a static constant, so it is shared by every instance of this class,
            // and notifyAll wakes every worker waiting on it in readStream.
            synchronized (DOWNLOAD_STATUS_PAUSE) {
                stateDownload = DOWNLOAD_STATUS_DOWNLOADING;
                DOWNLOAD_STATUS_PAUSE.notifyAll();
            }
        }
    }

    /** 缓存key：下载完成 */
    private static final String KEY_COMPLETE = "finished";
    /** 缓存key：正在下载 */
    private static final String KEY_DOWNLOADING = "failed";
    /** 缓存key：未开始下载 */
    private static final String KEY_NOT_STARTED = "notStarted";
    /** 缓存key：当前下载长度 */
    private static final String KEY_CURRENT_LENGTH = "currentLength";

    /**
     * 执行者线程。
     */
    private class DownloadThread extends Thread {
        /**
         * This is the task's queue itself; poll() does not wait, so an empty queue ends the
         * worker.
         */
        private Queue<FileBlock> downloadQueue;

        /**
         * This is the block in progress. readStream moves its start forward as bytes are written,
         * so when it is recorded as unfinished it describes only the bytes still missing.
         */
        private FileBlock block;

        /**
         * This is a per-worker stop flag. cancel() sets it, and reset() reloads it from the task's
         * isCancelled before each block.
         */
        private boolean isCancel;

        DownloadThread(int threadIndex, Queue<FileBlock> downloadQueue) {
            super("DownloadThread " + threadIndex);

            this.downloadQueue = downloadQueue;
        }

        /**
         * 线程方法。
         */
        public void run() {
            addRunningThreadCount(1);
            Trace.T("thread started. fileId:" + fileId + ", Thread name:" + getName());

            // 从队列中取文件块，直到队列为空。该过程中会下载文件
            while (downloadQueue.size() > 0 && !isCancel) {
                block = downloadQueue.poll();
                if (block == null) {
                    break;
                }

                reset();
                downloadFileBlock();
            }
            Trace.T("thread exit. fileId:" + fileId + ", Thread name:" + getName());
            addRunningThreadCount(-1);
            // Every worker calls this on exit; only the one that finds the running count at zero
            // saves the resume state.
            saveCacheInLastThread();
        }

        /**
         * 在最后一个线程退出时，执行缓存动作。
         */
        private void saveCacheInLastThread() {
            if (runningThreadCount == 0) {
                Trace.T("thread exit. " + "This is the last thread. fileId:" + fileId);
                // Resume state is stored only when the download did not finish, for example after
                // a failure or cancel.
                if (!isComplete) {
                    saveCache();
                }
            }
        }

        /**
         * 线程复位。
         */
        private void reset() {
            // After a block has been taken, the flag is set again from the task's cancel state,
            // so a cancel that arrived after the loop check is kept.
            synchronized (DownloadFileTask.this) {
                isCancel = isCancelled;
            }
        }

        /**
         * 取消线程。
         */
        public void cancel() {
            isCancel = true;
        }

        /**
         * 下载一个文件块。包含连接、请求、接收数据、写入文件的过程。
         */
        private void downloadFileBlock() {
            try {
                // The range is inclusive. For a resumed block, start is the first byte not yet
                // written, so block 1 cut off after 300,000 bytes is requested as 1348576-2097151.
                String url = baseUrl + "&range=" + block.start + "-" + block.end;
                Trace.T("downloadFileBlock fileId:" + fileId + ", blockIndex:" + block.index
                        + ", url:" + url);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                // Only a connect timeout is set; reading the response uses the connection's
                // default.
                connection.setConnectTimeout(30000);
                String token = CoreContext.getInstance().getSettingManager().getUserSetting()
                        .getToken();
                connection.addRequestProperty("token", token);
                Trace.T("downloadFileBlock fileId:" + fileId + ", blockIndex:" + block.index
                        + ", token set:" + (token != null));

                int responseCode = connection.getResponseCode();
                Trace.T("downloadFileBlock fileId:" + fileId + ", blockIndex:" + block.index
                        + ", ResponseCode:" + responseCode);
                // A 200 response carries the block's bytes, a 201 response carries a JSON error
                // body, and any other code is reported with its HTTP code and message.
                if (responseCode == 200) {
                    readStream(connection);
                } else if (responseCode == 201) {
                    onReceiveError(connection);
                } else {
                    onDownloadBlockFailed(responseCode, connection.getResponseMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                onDownloadBlockFailed(ERROR_CODE_DOWNLOAD_BLOCK_ERROR, e.getMessage());
            }
        }

        /**
         * 读文件块流，并写入文件。该方法会多次响应杀掉线程的操作。
         * @param connection http URL连接
         * @throws IOException
         * @throws InterruptedException
         */
        private void readStream(HttpURLConnection connection) throws IOException,
                InterruptedException {
            InputStream inputStream = connection.getInputStream();
            RandomAccessFile randomAccessFile = null;
            try {
                // Each block opens its own file handle, and blocks cover disjoint ranges, so
                // workers write to separate parts of the file.
                randomAccessFile = new RandomAccessFile(tempFilePath, "rwd");
                randomAccessFile.seek(block.start);

                // For each 4 KiB read, the worker writes, counts, reports progress and checks for
                // pause.
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    // This check runs after a read returns data but before it is written. The
                    // bytes just read are dropped, block.start still marks them as missing, and
                    // the block is recorded as unfinished instead of finished.
                    if (isCancel) {
                        inputStream.close();
                        randomAccessFile.close();
                        // 记录未下载完的文件块
                        addBlockToDownloadingList();
                        return;
                    }

                    // 写入文件
                    randomAccessFile.write(buffer, 0, len);
                    // Advancing start keeps the block's range equal to what is still missing,
                    // which saveCache relies on.
                    block.start = block.start + len;
                    increaseCurrentLength(len);

                    // 计算百分比及响应
                    int percent = (int) ((float) currentLength / (float) fileSize * 100);
                    onProgress(percent);

                    // 允许设置暂停
                    synchronized (DOWNLOAD_STATUS_PAUSE) {
                        if (stateDownload.equals(DOWNLOAD_STATUS_PAUSE)) {
                            // wait() releases the monitor and returns when restart() calls
                            // notifyAll. An interrupt throws InterruptedException out to
                            // downloadFileBlock's catch.
                            DOWNLOAD_STATUS_PAUSE.wait();
                        }
                    }
                }
                inputStream.close();
                randomAccessFile.close();
            } finally {
                // Closing again after the explicit closes has no effect under the Closeable
                // contract; the finally block also covers streams left open by an exception.
                closeQuietly(inputStream);
                closeQuietly(randomAccessFile);
                connection.disconnect();
            }
            // 记录已经下载完的文件块
            onDownloadBlockComplete();

            // Whichever worker's write brings the count to fileSize calls onComplete, and its
            // isComplete guard keeps completion to a single call.
            if (currentLength >= fileSize) {
                onComplete();
            }
        }

        /**
         * 文件块下载完成的通知方法。
         */
        private void onDownloadBlockComplete() {
            // 记录已经下载完的文件块
            addBlockToFinishedList();
        }

        /**
         * 文件块下载失败的通知方法。该方法会调用下载失败的监听器。
         */
        private synchronized void onDownloadBlockFailed(int errorCode, String errorMessage) {
            // The unfinished block is recorded before the task-level failure stops all workers, so
            // saveCache can later store it.
            addBlockToDownloadingList();
            DownloadFileTask.this.onFailed(errorCode, errorMessage);
        }

        /**
         * 将下载完的文件块加入到完成文件块列表中。方便后续缓存和恢复。
         */
        private synchronized void addBlockToFinishedList() {
            // Workers add to these lists at the same time, so every add takes the task lock.
            synchronized (DownloadFileTask.this) {
                if (downloadCompleteBlocks == null) {
                    downloadCompleteBlocks = new ArrayList<FileBlock>();
                }
                downloadCompleteBlocks.add(block);
            }
        }

        /**
         * 将当前没有下载完的文件块加入到下载中文件块列表中。方便后续缓存和恢复。
         */
        private synchronized void addBlockToDownloadingList() {
            synchronized (DownloadFileTask.this) {
                if (downloadingBlocks == null) {
                    downloadingBlocks = new ArrayList<FileBlock>();
                }
                downloadingBlocks.add(block);
            }
        }

        /**
         * 服务器返回错误（即http code 201）的相应。
         * @param connection
         */
        private void onReceiveError(HttpURLConnection connection) {
            // The body is read line by line with line breaks dropped, then parsed as JSON. The
            // string "status_code" is parsed as an int and "reason" is used as the message. Any
            // parse error is reported as -103.
            InputStream inputStream = null;
            try {
                StringBuilder urlstr = new StringBuilder();
                inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        inputStream));
                String string = null;
                while (null != (string = bufferedReader.readLine())) {
                    urlstr.append(string);
                }
                JSONObject jObject = new JSONObject(urlstr.toString());

                String errorCodeStr = jObject.getString("status_code");
                String errorMessage = jObject.getString("reason");
                onDownloadBlockFailed(Integer.parseInt(errorCodeStr), errorMessage);
            } catch (Exception e) {
                e.printStackTrace();
                onDownloadBlockFailed(ERROR_CODE_DOWNLOAD_BLOCK_RESULT_EXCEPTION, e.getMessage());
            } finally {
                closeQuietly(inputStream);
                connection.disconnect();
            }
        }

        /**
         * A failed close is only logged.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放一些资源。
     */
    protected void onDestroy() {
        // Only the array reference is dropped. Running workers keep going, and later cancel, pause
        // and restart calls act as if no workers had started.
        if (downloadThreads != null) {
            downloadThreads = null;
        }
    }

    /**
     * 将下载文件块列表转换为json格式字符串，方便缓存记录。
     * @param collection block列表
     * @return 转换后的json字符串。
     */
    private String blockListToJson(Iterable<FileBlock> collection) {
        // Each block becomes {"index","start","end"}. Iterating a null collection throws, and the
        // catch turns that into a null result.
        try {
            JSONArray jsonArray = new JSONArray();
            for (FileBlock block : collection) {
                JSONObject obj = new JSONObject();
                obj.put("index", block.index);
                obj.put("start", block.start);
                obj.put("end", block.end);
                jsonArray.put(obj);
            }
            Trace.T("blockListToJson. fileId:" + fileId + ", json:" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将json字符串还原成文件块列表。
     * @param jsonStr json字符串
     * @return 文件块列表。失败，返回null。
     */
    private Collection<FileBlock> jsonToBlockCollection(String jsonStr) {
        // Any malformed entry discards the whole string and returns null, so loadBlocksFromCache
        // adds nothing for that key.
        Collection<FileBlock> collection = new ArrayList<FileBlock>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.getJSONObject(i);
                int index = obj.getInt("index");
                long start = obj.getLong("start");
                long end = obj.getLong("end");
                FileBlock block = new FileBlock(index, start, end);
                collection.add(block);
            }
            return collection;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载文件块。包含三个参数：文件块的index，块的起始位置，块的结束位置。
     */
    class FileBlock {
        private int index;

        /**
         * Mutable: readStream moves it forward as bytes arrive.
         */
        private long start;

        /**
         * Inclusive and fixed for the life of the block.
         */
        private long end;

        FileBlock(int index, long start, long end) {
            this.index = index;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 对运行的线程数目进行计数。完了最后一个线程退出时，作一些动作。
     * @param count +n：数目添加n；-n：数目减少n；
     */
    private synchronized void addRunningThreadCount(int count) {
        runningThreadCount += count;
    }

    /**
     * 增加当前已经下载成功的文件长度。
     * @param addLength 所增加的长度值。
     */
    private synchronized void increaseCurrentLength(int addLength) {
        // currentLength is volatile, but += reads and then writes, so the method lock keeps
        // concurrent updates from being lost.
        currentLength += addLength;
    }

    /**
     * 获取当前已经下载成功的文件长度。
     * @return 下载成功的文件长度。
     */
    private synchronized long getDownloadedSize() {
        return currentLength;
    }

    /**
     * 缓存下载状态。<br>
     * 在最后一个下载线程退出且下载未完成时调用，用于续传。
     */
    private void saveCache() {
        // Each fileId gets its own preference file, named by getCacheKey. A null JSON, for example
        // when no block ever finished, is passed to putString, which Android treats as removing
        // that key.
        SharedPreferences pref = CoreContext.getInstance().getContext()
                .getSharedPreferences(getCacheKey(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // 已下载完成的文件块列表
        editor.putString(KEY_COMPLETE, blockListToJson(downloadCompleteBlocks));
        // 未下载完的文件块列表
        editor.putString(KEY_DOWNLOADING, blockListToJson(downloadingBlocks));
        // 还没没开始下载的文件块列表
        editor.putString(KEY_NOT_STARTED, blockListToJson(downloadQueue));
        // 当前文件长度
        editor.putLong(KEY_CURRENT_LENGTH, currentLength);
        // commit() writes synchronously on the exiting worker's thread; its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * Negative codes come from the client and stay apart from HTTP codes and server status codes.
     */
    private static final int ERROR_CODE_USER_CANCEL = -100;
    private static final int ERROR_CODE_CREATE_FILE_FAILED = -101;
    private static final int ERROR_CODE_DOWNLOAD_BLOCK_ERROR = -102;
    private static final int ERROR_CODE_DOWNLOAD_BLOCK_RESULT_EXCEPTION = -103;
    private static final int ERROR_CODE_ADD_BLOCK = -104;

    /**
     * 加载文件缓存。<br>
     * 在分段下载的时候会在调用，用于续传。
     * @return <ul>
     *         <li>加载成功并且下载队列中有文件块，返回true</li>
     *         <li>加载成功并且下载队列中无文件块，返回fasle</li>
     *         <li>加载异常，返回false</li>
     *         </ul>
     */
    private boolean loadFromCache() {
        // Unfinished blocks are queued before not-started ones, and both resume from their saved
        // start. Finished blocks only fill the completed list, and currentLength is restored so
        // the percentage continues from where it stopped.
        try {
            SharedPreferences pref = CoreContext.getInstance().getContext()
                    .getSharedPreferences(getCacheKey(), Context.MODE_PRIVATE);
            // 完成下载
            String finishedJson = pref.getString(KEY_COMPLETE, "");
            if (downloadCompleteBlocks == null) {
                downloadCompleteBlocks = new ArrayList<DownloadFileTask.FileBlock>();
            }
            loadBlocksFromCache(downloadCompleteBlocks, finishedJson);
            // 未下载完
            String downloadingJson = pref.getString(KEY_DOWNLOADING, "");
            if (downloadQueue == null) {
                downloadQueue = new LinkedBlockingQueue<DownloadFileTask.FileBlock>();
            }
            loadBlocksFromCache(downloadQueue, downloadingJson);
            // 未开始下载
            String notStartedJson = pref.getString(KEY_NOT_STARTED, "");
            loadBlocksFromCache(downloadQueue, notStartedJson);
            // 已下载长度
            currentLength = pref.getLong(KEY_CURRENT_LENGTH, 0);

            // 只要有下载文件的缓存，即认为是缓存下载
            if (downloadQueue.size() > 0) {
                // With no stored preferences every key reads as "", nothing is queued, and the
                // method falls through to return false.
                Trace.T("loadFromCache success. fileId:" + fileId);
                isLoadFromCache = true;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载文件块的缓存。
     * @param dstColleection 要写入的必须是支持add操作的collection类型。如：List<FileBlock>和Queue<FileBlock>。
     * @param jsonStr 缓存的文件块队列的json字符串。
     */
    private void loadBlocksFromCache(Collection dstColleection, String jsonStr) {
        // Empty or null JSON is skipped before parsing.
        if (dstColleection == null || jsonStr == null || "".equalsIgnoreCase(jsonStr)) {
            return;
        }
        Collection<FileBlock> depFinishedBlocks = jsonToBlockCollection(jsonStr);
        if (depFinishedBlocks != null) {
            // The raw Collection parameter lets the same method fill both a List and a Queue of
            // FileBlock.
            dstColleection.addAll(depFinishedBlocks);
        }
    }

    /**
     * 删除下载完成后的下载缓存。
     */
    @SuppressLint("SdCardPath")
    private void deleteCache() {
        // 先清空
        CoreContext.getInstance().getContext()
                .getSharedPreferences(getCacheKey(), Context.MODE_PRIVATE).edit().clear().commit();
        // 再删掉文件
        String filePrefPath = "/data/data/" + CoreContext.getInstance().getContext().getPackageName()
                + "/shared_prefs";
        // After the preferences are cleared, their backing XML file is removed from the app's
        // shared_prefs directory.
        File file = new File(filePrefPath, getCacheKey() + ".xml");
        Trace.T("Delete file in SharedPreferences. fileId:" + fileId + ", filePath:" + file.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 缓存文件的Key
     * @return 以download_file_为前缀的file id字符串。
     */
    private String getCacheKey() {
        // For fileId "abc" this gives "download_file_abc", stored as download_file_abc.xml.
        return "download_file_" + fileId;
    }
}
