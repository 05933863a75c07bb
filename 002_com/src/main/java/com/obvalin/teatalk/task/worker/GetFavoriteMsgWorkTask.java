package com.obvalin.teatalk.task.worker;

/* PLACEHOLDER-IMCORE */
public class GetFavoriteMsgWorkTask {
}
