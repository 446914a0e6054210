package com.zalrodor.daemonsync;

public class BackgroundReceiveService$TimeoutThread extends Thread {
   final BackgroundReceiveService service;

   public BackgroundReceiveService$TimeoutThread(BackgroundReceiveService service) {
      this.service = service;
   }

   @Override
   public void run() {
      while(true) {
         try {
            Thread.sleep((long)BackgroundReceiveService.RECONNECT_TIMEOUT);
            if(!BackgroundReceiveService.isRunning) {
               BackgroundReceiveService.Start(this.service.getApplicationContext(), false);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
