package com.zaldaza.entity;

/**
 * EventBus 事件：强制更新的安装包已交给系统安装器，MainActivity 收到后结束加载并退出
 */
public class MessageEvent {
}
