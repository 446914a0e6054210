package com.zalrodor.daemonsync;

public class BackgroundReceiveService$TimeoutThread extends Thread {
   final BackgroundReceiveService service;

   public BackgroundReceiveService$TimeoutThread(BackgroundReceiveService service) {
      this.service = service;
   }

   @Override
   public void run() {
      while(BackgroundReceiveService.timeoutThread == this) {
         try {
            Thread.sleep((long)BackgroundReceiveService.RECONNECT_TIMEOUT);
            if(!BackgroundReceiveService.isRunning && BackgroundReceiveService.timeoutThread == this) {
               BackgroundReceiveService.Start(this.service.getApplicationContext(), false);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
