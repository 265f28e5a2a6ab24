{"status":200,"data":{
  "banner":[{"banner":"{{server}}/app/v2/lapp/site/demo/icon.png","router":"{{server}}/app/v2/lapp/site/demo/list.html"}],
  "website":[
    {"name":"Demo site","icon":"{{server}}/app/v2/lapp/site/demo/icon.png","router":"{{server}}/app/v2/lapp/site/demo/list.html"},
    {"name":"腾讯视频","icon":"","router":"https://v.qq.com"},
    {"name":"Bookmarks","icon":"","router":"/page/bookmark"},
    {"name":"Cast history","icon":"","router":"/page/history"},
    {"name":"Light apps","icon":"","router":"/page/lightapp"},
    {"name":"Light-app bridge","icon":"","router":"/page/lappbrowser?targetUrl=%7B%7Bserver%7D%7D%2Fapp%2Fv2%2Fstatic%2Flapp.html"}
  ],
  "often":[{"name":"Demo live","icon":"","url":"{{server}}/app/v2/lapp/site/demo/live.m3u8","live_id":"1"}],
  "video":[
    {"type":"Latest","showtype":0,"data":[[
      {"name":"Demo video 1","cover":"{{server}}/app/v2/lapp/site/demo/icon.png","router":"{{server}}/app/v2/lapp/site/demo/video1.html","showtime":"2026-12-01","desc":"first","sign":"HD"},
      {"name":"Demo video 2","cover":"{{server}}/app/v2/lapp/site/demo/icon.png","router":"{{server}}/app/v2/lapp/site/demo/video2.html","showtime":"2026-12-02","desc":"second","sign":""}
    ]]},
    {"type":"Popular","showtype":1,"data":[[
      {"name":"Demo video 1","cover":"{{server}}/app/v2/lapp/site/demo/icon.png","router":"{{server}}/app/v2/lapp/site/demo/video1.html","showtime":"","desc":"","sign":""},
      {"name":"Demo video 2","cover":"{{server}}/app/v2/lapp/site/demo/icon.png","router":"{{server}}/app/v2/lapp/site/demo/video2.html","showtime":"","desc":"","sign":""},
      {"name":"Demo video 3","cover":"{{server}}/app/v2/lapp/site/demo/icon.png","router":"{{server}}/app/v2/lapp/site/demo/video3.html","showtime":"","desc":"","sign":""}
    ]]}
  ]
}}
