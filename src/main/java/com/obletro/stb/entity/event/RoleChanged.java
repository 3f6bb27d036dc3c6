/*
 * Has no fields; the explicit no-argument constructor adds nothing beyond the default.
 */
package com.obletro.stb.entity.event;

//回复双方会话窗口聊天对象操作
public class RoleChanged {

    public RoleChanged() {
    }
}
