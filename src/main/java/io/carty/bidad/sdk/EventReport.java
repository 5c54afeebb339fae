/*
 * Serializable event record whose fields Gson writes under the short names in its annotations.
 * Each instance gets a random UUID and a millisecond timestamp when it is built, and setters fill
 * the remaining fields.
 */
package io.carty.bidad.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class EventReport implements Serializable {

  // 事件唯一标识，使用uuid
  @SerializedName("euid")
  private String euid = UUID.randomUUID().toString();

  // 事件id
  @SerializedName("eid")
  private int eid;

  // 时间戳
  @SerializedName("ct")
  private long ct;

  @SerializedName("cf")
  private int cf;

  // 广告业务请求id
  @SerializedName("requestid")
  private String requestid;

  @SerializedName("rt")
  private int rt;

  // 事件的附加信息
  @SerializedName("ext")
  private String ext;

  // 错误信息
  @SerializedName("emsg")
  private String emsg;

  // 错误码
  @SerializedName("ec")
  private int ec;

  /**
   * ct records the construction time, not the moment the report is sent.
   */
  public EventReport(int eventId) {
    this.eid = eventId;
    this.ct = System.currentTimeMillis();
  }

  public final void setCf(int cf) {
    this.cf = cf;
  }

  public final void setRequestid(String requestid) {
    this.requestid = requestid;
  }

  public final void setRt(int rt) {
    this.rt = rt;
  }

  public final void setEmsg(String emsg) {
    this.emsg = emsg;
  }

  public final void setEc(int ec) {
    this.ec = ec;
  }
}
