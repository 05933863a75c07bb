package com.syvonix.lib.applet.sdk.api.request

/** Start the applet a scanned QR code names. */
class QrCodeFinAppletRequest(val qrCode: String) : IFinAppletRequest()
