{"status":200,"data":{"onlineConfig":{
  "ENGINE_SEARCH_URL":"https://www.baidu.com/s?wd=%s",
  "URL_SCHEME":"mediaplay:",
  "QQ_KEY":"standin-qq-key",
  "FEEDBACK":"{{server}}/app/v2/static/feedback.html",
  "COURSE":"{{server}}/app/v2/static/cast.html",
  "SHARE_URL":"http://share.media-app.example/dist/down?c=share",
  "SHARE_TITLE":"Jalsaria",
  "SHARE_MSG":"Jalsaria: play and cast web videos",
  "SHARE_ICON":"http://static.media-app.example/images/app/icon.png",
  "VIDEO_RECMD_SWITCH":true,
  "TIP_TIME_INTERVAL":86400000,
  "LIVE_SWITCH":0,
  "CANDIDATE_URL_FILTER":[".flv","m3u8"],
  "RENEW_BG":"",
  "SHARE_NEW_USER_BG":"",
  "SHARE_OLD_USER_BG":""
}}}
