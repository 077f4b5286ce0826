/*
 * JobService that restarts PushService through a one-shot job and reschedules itself on each run,
 * forming a repeating chain with at least 30000 ms between runs. scheduleJob keeps the
 * JobScheduler and one built JobInfo in static fields shared with cancelJob, cancels any job with
 * the same id, then schedules again. cancelJob does nothing until scheduleJob has fetched the
 * scheduler at least once.
 */
package com.valrivel.vpush.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valrivel.vpush.util.Logger;
import com.valrivel.vpush.util.ServiceLauncher;

/**
 * 使用Android {@link JobService} 延时拉起 PushService 保活
 */
public class JobAliveService extends JobService {

    /**
     * 保活定时任务Job id
     */
    private static final int JOB_ID = 110;

    private static final String TAG = "keeplivejob";

    /**
     * 拉起Job服务的最小延迟时间(毫秒)
     */
    private static final long INTERVAL = 30000;


    /**
     * Built on the first scheduleJob call and reused afterwards, so every reschedule uses the same
     * id, component and latency.
     */
    private static JobInfo info;
    private static JobScheduler scheduler;



    /**
     * 系统调用此方法触发执行任务
     */
    @Override
    public boolean onStartJob(JobParameters param) {
        Logger.info("JobAliveService:onStartJob()-start");
        // The class lock keeps two concurrent onStartJob calls from interleaving the start, finish
        // and reschedule steps.
        synchronized (JobAliveService.class) {
            //启动PushService保活
            ServiceLauncher.startServiceCompat(this,new Intent(this, PushService.class));

            //表示当前job任务处理完毕
            jobFinished(param, false);
            Logger.info("JobAliveService:onStartJob()-end");

            //重新调度 job
            scheduleJob(this);
            return true;
        }

    }

    /**
     * 系统停止该job时调用
     * @return  true--重新开始该Job，false--可忽略
     */
    @Override
    public boolean onStopJob(JobParameters param) {
        Logger.info("JobAliveService:onStopJob()");
        // false asks the system not to retry a stopped job, so the chain then continues only if
        // scheduleJob is called again elsewhere.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 启动定时任务
     *
     * @param ctx Context应用上下文
     * @return boolean 是否添加执行job成功
     */
    public static boolean scheduleJob(Context ctx) {
        boolean scheduled = false;
        if (ctx == null) {
            Logger.error("JobAliveService:startScheduler() fail, context is null.");
            return false;
        }

        scheduler = (JobScheduler) ctx.getSystemService(JOB_SCHEDULER_SERVICE);

        //创建之前如果已经有相同任务ID的任务存在则先取消掉之前的任务
        cancelJob();

        // The job has only a minimum latency and no periodic setting, so it fires once and each
        // run must schedule the next.
        if (info == null) {
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(ctx, JobAliveService.class));

            //设置任务至少延迟 INTERVAL 毫秒后执行一次
            builder.setMinimumLatency(INTERVAL);

            info = builder.build();

        }
        if (scheduler != null) {
            int status = scheduler.schedule(info);
            Logger.info("JobAliveService:startScheduler() add job: " + status);
            // Any status other than RESULT_SUCCESS, or a missing scheduler, makes the method
            // return false.
            if (JobScheduler.RESULT_SUCCESS == status) {
                scheduled = true;
            }
        } else {
            Logger.info("JobAliveService:startScheduler() get service fail.");
        }

        return scheduled;
    }


    /**
     * 取消计划任务
     */
    public static void cancelJob() {
        // scheduler stays null until scheduleJob has run, so an early cancel is skipped.
        if (scheduler != null) {
            scheduler.cancel(JOB_ID);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
