package com.velnotra.ent.jump.lib.clipboard;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int clipboard_name = 0x7f100164;
  }
}
