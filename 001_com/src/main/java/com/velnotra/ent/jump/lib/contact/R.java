package com.velnotra.ent.jump.lib.contact;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int contact_name = 0x7f100185;

    public static final int fin_clip_contact_add_phone_contact_to_exist_contact = 0x7f1002bb;

    public static final int fin_clip_contact_cancel = 0x7f1002bc;

    public static final int fin_clip_contact_create_new_phone_contact = 0x7f1002bd;

    public static final int fin_clip_we_chat = 0x7f1002be;
  }
}
